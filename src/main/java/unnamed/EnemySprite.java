/*
 * Controls one enemy that enters from off the right edge at a random height, along with a bonus
 * hit sprite that appears after five kills. GameWorld owns it and supplies the kill and hit
 * counters this class reads and changes. init or reset must run before draw, because they set the
 * frame sequence and the x and y values that draw uses. Random positions come from pickX and
 * pickY, which redraw a value that matches one already in the array.
 */
package unnamed;

import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import MelnoVio.GameCanvas;
import MelnoVio.ScreenConstants;

public final class EnemySprite {
	Timer timer;
	int interval = 100;
	int x;
	int y;
	int frames[] = {0, 1, 2, 3, 4, 5};
	int deathFrames[] = {7, 6, 8, 9, 10, 10, 11, 11};
	public Sprite enemySprite;
	public Sprite hitSprite;
	GameWorld owner;
	private int centerX;
	private int screenWidth = ScreenConstants.screenWidth;
	private int screenHeight = ScreenConstants.screenHeight;
	private int baseY;
	public boolean visible;
	private boolean hit;
	public int maxHits = 3;
	public int hitStep = 2;
	public int maxLength = 50;
	private int[] xPositions;
	private int[] yPositions;

	public EnemySprite(GameWorld gameworld) {
		owner = gameworld;
		centerX = screenWidth / 2;
		// Baseline for the hit sprite: 50 pixels plus the bonus image height above the bottom,
		// shifted by yOffset.
		baseY = (screenHeight - 50 + GameCanvas.yOffset - GameCanvas.bonusImage.getHeight());
	}

	final void init() {
		visible = true;
		hit = false;
		maxHits = 3;
		hitStep = 2;
		int positions[] = new int[3];
		enemySprite.setFrameSequence(frames);
		enemySprite.setVisible(true);
		xPositions = new int[GameWorld.enemyCount];
		yPositions = new int[GameWorld.enemyCount];
		pickX(positions);
		xPositions[0] = positions[2];
		x = xPositions[0];
		pickY(positions);
		yPositions[0] = positions[1];
		y = yPositions[0];
	}

	public final void draw(Graphics g) {
		if (hit) {
			hitSprite.setFrame(0);
			hitSprite.setPosition(centerX, baseY);
			hitSprite.paint(g);
			if (hitSprite.collidesWith(Player.sprite, true)) {
				hitSprite.setVisible(false);
				hit = false;
				// Touching the player lowers the world's hit count by 5 without going below zero,
				// for example 7 becomes 2 and 3 becomes 0.
				if (owner.hitCount > 5) owner.hitCount = (owner.hitCount - 5);
				else owner.hitCount = 0;
			}
		}
		if (visible) {
			enemySprite.setPosition(x, y);
			enemySprite.paint(g);
			g.setColor(91, 238, 21);
			// The outline is 10 pixels wide and the fill is 2 pixels per small hit, so 5 hits fill
			// it exactly.
			g.drawRect(x + enemySprite.getWidth() / 2, y, 10, 5);
			g.setColor(247, 17, 5);
			g.fillRect(x + enemySprite.getWidth() / 2, y, 2 * owner.smallHitCount, 5);
		}
	}

	public final void triggerHit() {
		// Fires only when the kill count is exactly 5, and resets that count to zero.
		if (owner.totalKills == 5) {
			hit = true;
			hitSprite.setVisible(true);
			owner.totalKills = 0;
		}
	}

	public final void reset() {
		int positions[] = new int[1];
		pickY(positions);
		yPositions[0] = positions[0];
		y = yPositions[0];
		pickX(positions);
		xPositions[0] = positions[0];
		x = xPositions[0];
		enemySprite.setVisible(true);
		enemySprite.setFrameSequence(frames);
	}

	private void pickY(int positions[]) {
		int m = 0;
		boolean p = true;
		boolean e = false;
		int n = screenHeight / 2;
		// k is 50 pixels plus a third of the enemy image height above the bottom, shifted by
		// yOffset; the first value drawn falls from half the screen height to k inclusive.
		int k = screenHeight - 50 + GameCanvas.yOffset - GameCanvas.enemyImage.getHeight() / 3;
		int j = k - GameCanvas.enemyImage.getHeight() / 3;
		for (; p; ) {
			int l = randomInRange(n, k + 1);
			for (int i1 = 0; i1 < positions.length; i1++) {
				if (positions[i1] == l) {
					e = true;
					break;
				}
			}
			if (e) {
				e = false;
			} else {
				positions[m] = l;
				m++;
				n = j;
				j += k;
			}
			if (m > positions.length - 1) p = false;
		}
	}

	private void pickX(int positions[]) {
		int m = 0;
		boolean p = true;
		boolean e = false;
		for (; p; ) {
			// x is drawn from screenWidth up to 2*screenWidth - 1, so an enemy starts beyond the
			// right edge; on a 240-wide screen that is 240 to 479.
			int l = randomInRange(screenWidth, 2 * screenWidth);
			for (int i1 = 0; i1 < positions.length; i1++) {
				if (positions[i1] == l) {
					e = true;
					break;
				}
			}
			if (e) {
				e = false;
			} else {
				positions[m] = l;
				m++;
			}
			if (m > positions.length - 1) p = false;
		}
	}

	private static int randomInRange(int n, int k) {
		// The result is from n up to k - 1; callers pass k + 1 where the upper bound is to be
		// included.
		return n + Math.abs((new Random()).nextInt()) % (k - n);
	}

}
