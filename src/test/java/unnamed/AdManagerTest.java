/*
 * Checks AdManager against Phone's loopback endpoint. fetchAds hands the listener image, click
 * url, beacon url and text, in that order, and requests the beacon; a 404, isAdFound false and a
 * cut-off answer each give an empty list, not an error. The user agent is fetched once, stored
 * under deviceuseragent, read back percent-encoded, and not fetched again while stored.
 * MoonglabsAdsTest's commands show the ad, its image size and its text, open its url and exit.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import src.com.moonglabs.MoonglabsAdsTest;

public class AdManagerTest {

    private static final String USER_AGENT_KEY = "deviceuseragent";

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    private static final class Listener implements AdListener {
        /**
         * volatile: AdManager's thread writes it while the test thread polls it.
         */
        volatile Vector ads;

        public void adsReceived(Vector ads) {
            this.ads = ads;
        }

        public void adsReceivedError(int errorCode) {
        }
    }

    /** Fetches as MoonglabsAdsTest does, and waits for what the listener is handed. */
    private static Vector fetch(String answer) throws Exception {
        Phone.ads = answer;
        final Listener listener = new Listener();
        // The answer is set before the manager is made, since the fetch runs on another thread.
        new AdManager(new MoonglabsAdsTest(), "YOUR_APP_ID", 240, 320, listener, "Other", "false").fetchAds();
        // waitFor gives up quietly after about 5 seconds; a listener never called returns null,
        // and the caller's use of it then fails.
        Phone.waitFor(() -> listener.ads != null);
        return listener.ads;
    }

    @Test
    public void fetchAdsHandsOnImageUrlBeaconAndText() throws Exception {
        Vector ads = fetch(Phone.ad("true"));
        // 30 is the width of the PNG that Phone serves.
        assertEquals(30, ((Image) ads.elementAt(0)).getWidth());
        assertEquals("http://api.adserver.example/click", ads.elementAt(1));
        assertEquals("http://api.adserver.example/beacon", ads.elementAt(2));
        assertEquals("Hello", ads.elementAt(3));
        assertTrue(Phone.requests.contains("/beacon"));
    }

    @Test
    public void noAdHandsOnAnEmptyList() throws Exception {
        assertTrue(fetch(null).isEmpty());
        assertTrue(fetch(Phone.ad("false")).isEmpty());
        // Even truncated JSON reaches adsReceived, with an empty list.
        assertTrue(fetch("{\"isAdFound\":").isEmpty());
    }

    @Test
    public void userAgentIsFetchedStoredAndThenReadBack() throws Exception {
        Phone.ads = null;
        AdManager manager = new AdManager(new MoonglabsAdsTest(), "YOUR_APP_ID", 240, 320, new Listener(), "Other", "false");
        // The first manager of the run fetches it on a thread of its own: let that end first.
        Phone.waitFor(() -> !PreferenceStore.read(USER_AGENT_KEY).equals(""));
        // With the store deleted, updateUserAgent must fetch again; Phone answers with "Phone "
        // and the request's query, so the stored text shows what was sent.
        RecordStore.deleteRecordStore(USER_AGENT_KEY);
        AdManager.updateUserAgent(manager);
        assertEquals("Phone model=MicroEmulator-2.0", PreferenceStore.read(USER_AGENT_KEY));
        assertEquals("Phone%20model=MicroEmulator%2D2.0", AdManager.userAgent);

        // With the value stored, a second update reads it back without a request, so the count
        // stays the same.
        int fetched = Phone.requests.size();
        AdManager.userAgent = "";
        AdManager.updateUserAgent(manager);
        assertEquals("Phone%20model=MicroEmulator%2D2.0", AdManager.userAgent);
        assertEquals(fetched, Phone.requests.size());
    }

    @Test
    public void getNewAdsShowsTheAdTheUserAgentAndTheImageSizeAndExitEndsTheMidlet() throws Exception {
        Phone.ads = Phone.ad("true");
        final MoonglabsAdsTest midlet = Phone.run(new MoonglabsAdsTest());
        midlet.commandAction((Command) Phone.field(midlet, "getAdsCommand"), midlet.form);
        Phone.waitFor(() -> midlet.form.size() == 3);
        // 20 is the height of the served 30 by 20 PNG, as the size line also shows.
        assertEquals(20, ((ImageItem) midlet.form.get(0)).getImage().getHeight());
        assertEquals("image size 20", ((StringItem) midlet.form.get(2)).getText());

        midlet.commandAction((Command) Phone.field(midlet, "clickCommand"), midlet.form);
        Phone.waitFor(() -> Phone.messages.toString().contains("api.adserver.example/click"));
        assertTrue(Phone.messages.toString().contains("api.adserver.example/click"));

        midlet.commandAction((Command) Phone.field(midlet, "exitCommand"), midlet.form);
        assertEquals(Boolean.TRUE, Phone.field(midlet, "destroyed"));
    }

    @Test
    public void anAdWithTextButNoImageShowsTheTextAndKeepsItsUrl() throws Exception {
        // missing.png gets a 404, so the form falls back to the text while keeping the click url.
        Phone.ads = Phone.ad("true").replace("image.png", "missing.png");
        final MoonglabsAdsTest midlet = Phone.run(new MoonglabsAdsTest());
        midlet.commandAction((Command) Phone.field(midlet, "getAdsCommand"), midlet.form);
        Phone.waitFor(() -> midlet.form.size() == 3);
        assertEquals(3, midlet.form.size());
        assertEquals("Hello", ((StringItem) midlet.form.get(0)).getText());
        assertEquals("http://api.adserver.example/click", Phone.field(midlet, "adUrl"));
    }
}
