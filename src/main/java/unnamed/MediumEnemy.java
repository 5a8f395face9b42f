/*
 * The medium enemy's state, shared with the timer task that moves it: position, speeds, sprite,
 * frames and a 100 ms interval. respawn puts it back with a random position just right of the
 * screen, at a height where the whole sprite fits, and shows it again.
 */
package unnamed;

import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.game.Sprite;

import MelnoVio.ScreenConstants;

public final class MediumEnemy
{
    public GameWorld world;
    public boolean alive;
    public int speedX;
    public int speedY;
    public Sprite sprite;
    public int[] frames;
    public int[] xPositions;
    public int[] yPositions;
    public int x;
    public int y;
    public Timer timer;
    public int interval;
    private Random random;

    public MediumEnemy(final GameWorld world) {
        this.world = world;
        this.frames = new int[] { 0, 1, 2, 3, 4, 5 };
        this.interval = 100;
        this.random = new Random();
    }

    // Places right of the screen, from where it comes on.
    public final void pickX(final int[] positions) {
        for (int i = 0; i < positions.length; ++i) {
            // With a screen 240 wide, each value lies from 240 to 479.
            positions[i] = ScreenConstants.screenWidth + this.random.nextInt(ScreenConstants.screenWidth);
        }
    }

    // Heights at which the whole sprite is on the screen.
    public final void pickY(final int[] positions) {
        for (int i = 0; i < positions.length; ++i) {
            // nextInt needs a positive bound, so the screen must be taller than the sprite or this
            // throws.
            positions[i] = this.random.nextInt(ScreenConstants.screenHeight - this.sprite.getHeight());
        }
    }

    public final void respawn() {
        // One array serves both picks: pickY overwrites what pickX wrote, so x is read from it
        // before y is picked.
        final int[] position = new int[3];
        this.pickX(position);
        this.x = position[2];
        this.pickY(position);
        this.y = position[1];
        this.sprite.setVisible(true);
    }
}
