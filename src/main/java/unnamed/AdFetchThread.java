/*
 * Runs AdManager.parseAds for its manager on a thread of its own.
 */
package unnamed;

final class AdFetchThread extends Thread
{
    private AdManager owner;

    public AdFetchThread(final AdManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        AdManager.parseAds(this.owner);
    }
}
