/*
 * The player's position and its four animation frames. reset places it 10 pixels from the left,
 * halfway down the screen; startTimer starts a frame task every 100 ms, and only its first call
 * does so.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.game.Sprite;

import MelnoVio.ScreenConstants;

/**
 * The player; the game screen moves it by the pressed keys.
 */
public final class Player
{
    public static Sprite sprite;
    public int[] frames;
    public int x;
    public int y;
    private Timer timer;

    public Player(final GameWorld world) {
        this.frames = new int[] { 0, 1, 2, 3 };
    }

    public final void reset() {
        this.x = 10;
        this.y = ScreenConstants.screenHeight / 2;
    }

    public final void startTimer() {
        if (this.timer == null) {
            this.timer = new Timer();
            this.timer.schedule(new PlayerFrameTask(this), 100L, 100L);
        }
    }
}
