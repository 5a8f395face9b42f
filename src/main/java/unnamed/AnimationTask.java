package unnamed;

import java.util.TimerTask;

/**
 * Advances the single shared large-enemy sprite, then moves, turns and bounds-checks this owner.
 */
final class AnimationTask extends TimerTask
{
    private LargeEnemy owner;

    public AnimationTask(final LargeEnemy owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        LargeEnemy.sprite.nextFrame();
        this.owner.move();
        this.owner.turn();
        this.owner.checkBounds();
    }
}
