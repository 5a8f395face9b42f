package unnamed;

import java.util.Vector;

/**
 * Called back by AdManager: the ad as image, url, beacon url and text, or an error code.
 */
public interface AdListener {

    void adsReceived(Vector ads);

    void adsReceivedError(int errorCode);
}
