/*
 * Positions a sprite relative to GameCanvas's corner image and drives its movement with a
 * repeating SpritePositionTask timer.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.game.Sprite;

import MelnoVio.GameCanvas;
import MelnoVio.ScreenConstants;

public final class AnimationController {
	public Sprite sprite;
	public Sprite shadowSprite;
	GameCanvas game;
	private int screenWidth = ScreenConstants.screenWidth;
	private int screenHeight = ScreenConstants.screenHeight;
	public int spriteX;
	public int spriteY;
	public int startX;
	public int startY;
	private Timer timer;
	private int interval;


	public AnimationController(GameWorld gameworld, GameCanvas canvas) {
		game = canvas;
	}

	public final void placeSprites() {
		startX = screenWidth - GameCanvas.cornerImage.getWidth();
		startY = (50 - GameCanvas.yOffset + GameCanvas.cornerImage.getHeight() / 3);
		spriteX = startX + GameCanvas.cornerImage.getWidth() / 3;
		spriteY = startY + GameCanvas.cornerImage.getHeight() / 3;
	}

	public final void startTimer() {
		// Both dimensions must exceed 320x240 for the 50 ms interval; a 240x320 screen gets 60 ms.
		if (screenHeight > 320 && screenWidth > 240)
			interval = 50;
		else interval = 60;
		// A second call reuses the running timer, so the interval is fixed by the first call.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new SpritePositionTask(this), 10, interval);
		}
	}
}
