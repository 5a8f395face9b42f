package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import MelnoVio.ScreenConstants;

/**
 * The level's large enemy: it comes on from the right and turns at the top and the bottom.
 */
public final class LargeEnemy
{
    public static Sprite sprite;
    public boolean alive;
    public int x;
    int y;
    private int speedY;
    private GameWorld world;
    private Timer timer;

    public LargeEnemy(final GameWorld world) {
        this.world = world;
    }

    public final void reset() {
        this.alive = true;
        this.x = ScreenConstants.screenWidth;
        this.y = ScreenConstants.screenHeight / 3;
        this.speedY = 2;
        LargeEnemy.sprite.setVisible(true);
    }

    public final void startTimer() {
        if (this.timer == null) {
            this.timer = new Timer();
            this.timer.schedule(new AnimationTask(this), 100L, 100L);
        }
    }

    final void move() {
        this.x -= 2;
        this.y += this.speedY;
    }

    final void turn() {
        if (this.y < 0 || this.y > ScreenConstants.screenHeight - LargeEnemy.sprite.getHeight()) {
            this.speedY = -this.speedY;
        }
    }

    // Brings it back at the right edge once it has left the screen, or been pushed far off it.
    final void checkBounds() {
        if (this.x < -LargeEnemy.sprite.getWidth() || this.x > 2 * ScreenConstants.screenWidth) {
            this.x = ScreenConstants.screenWidth;
        }
    }

    // The red bar is 2 pixels a hit inside an 18-pixel outline: 9 hits kill it.
    public final void paint(final Graphics graphics) {
        if (this.alive) {
            LargeEnemy.sprite.setPosition(this.x, this.y);
            LargeEnemy.sprite.paint(graphics);
            graphics.setColor(91, 238, 21);
            graphics.drawRect(this.x + LargeEnemy.sprite.getWidth() / 2, this.y, 18, 5);
            graphics.setColor(247, 17, 5);
            graphics.fillRect(this.x + LargeEnemy.sprite.getWidth() / 2, this.y, 2 * this.world.largeHitCount, 5);
        }
    }
}
