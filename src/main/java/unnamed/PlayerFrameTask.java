package unnamed;

import java.util.TimerTask;

import MelnoVio.GameCanvas;

/**
 * Advances the player animation only while the game is in state 1.
 */
final class PlayerFrameTask extends TimerTask
{
    private Player owner;

    public PlayerFrameTask(final Player owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (GameCanvas.state == 1) {
            Player.sprite.nextFrame();
        }
    }
}
