package MelnoVio;

import java.util.TimerTask;

/**
 * Steps the loading dots of the Ad screen.
 */
final class TickTask extends TimerTask {
	private AdCanvas owner;

	public TickTask(AdCanvas owner) {
		this.owner = owner;
	}

	public final void run() {
		owner.tick++;
		owner.repaint();
	}
}
