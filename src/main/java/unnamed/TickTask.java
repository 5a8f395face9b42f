package unnamed;

import java.util.TimerTask;

/**
 * Checks for level completion on every timer tick, at the interval GameWorld schedules.
 */
final class TickTask extends TimerTask
{
    private GameWorld owner;

    public TickTask(final GameWorld owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.nextLevel();
    }
}
