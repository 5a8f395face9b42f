/*
 * Runs AdManager.updateUserAgent for its manager on a thread of its own.
 */
package unnamed;

final class InitThread extends Thread
{
    private AdManager owner;

    public InitThread(final AdManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        AdManager.updateUserAgent(this.owner);
    }
}
