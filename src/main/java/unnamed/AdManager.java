package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one ad over HTTP, loads its image and reports the result to the listener. The user-agent
 * strings are static, so every instance shares them.
 */
public final class AdManager {

    private int adWidth;
    private int adHeight;
    private Image adImage;
    private String adLinkUrl;
    private String adId;
    private MIDlet midlet;
    private String showAt;
    private String isAdFound;
    private String beaconUrl;
    public static String userAgent = "";
    private static String userAgentHeader = "";
    private AdListener listener;
    private String adText;
    private String userAgentKey;
    private String appStore;
    private String wrapper;
    
    private String adsUrl;
    private String userAgentUrl;
    private String setUserAgentUrl;
    private static int instanceCount;

    /**
     * Defaults are assigned first, then replaced by the arguments. A null argument is stored as
     * given and is not replaced by its default.
     */
    public AdManager(MIDlet midlet, String adId, int adWidth, int adHeight, AdListener listener, String appStore, String wrapper) {
        this.adsUrl = "http://api.adserver.example/Advertisement/1.1/GetAds";
        this.userAgentUrl = "http://api.adserver.example/Advertisement/1.1/GetUserAgent?model=";
        this.setUserAgentUrl = "http://api.adserver.example/Advertisement/1.1/SetUserAgent?model=";
        this.adWidth = 240;
        this.adHeight = 320;
        this.adImage = null;
        this.adLinkUrl = "";
        this.adId = "";
        this.showAt = "";
        this.isAdFound = "";
        this.beaconUrl = "";
        this.listener = null;
        this.userAgentKey = "deviceuseragent";
        this.appStore = "other";
        this.wrapper = "";
        try {
            this.midlet = midlet;
            this.adId = adId;
            this.adWidth = adWidth;
            this.adHeight = adHeight;
            this.listener = listener;
            this.appStore = appStore;
            this.wrapper = wrapper;
            // Encoding again here leaves the value as it is. urlEncode only emits '%', digits and
            // letters, and maps none of them, so "a%20b" stays "a%20b".
            AdManager.userAgent = urlEncode(AdManager.userAgent);
            // The count is raised only inside this branch, so it never passes 1 and only the first
            // instance ever starts InitThread.
            if (AdManager.instanceCount == 0) {
                new InitThread(this).start();
                ++AdManager.instanceCount;
                System.out.println("Count = " + AdManager.instanceCount);
            }
        } catch (Exception ex) {}
    }

    /**
     * Returns at once, and every call starts a new thread.
     */
    public final void fetchAds() {
        new AdFetchThread(this).start();
    }

    /**
     * Escapes only space, '<', '>', '/', '-' and ':', and copies every other character unchanged.
     * For example, "Nokia 6300/1.0" becomes "Nokia%206300%2F1.0".
     */
    private static String urlEncode(final String str) {
        final StringBuffer encoded = new StringBuffer();
        for (int i = 0; i < str.length(); ++i) {
            final char ch = str.charAt(i);
            switch (ch) {
                case ' ': {
                    encoded.append("%20");
                    break;
                }
                case '<': {
                    encoded.append("%3C");
                    break;
                }
                case '>': {
                    encoded.append("%3E");
                    break;
                }
                case '/': {
                    encoded.append("%2F");
                    break;
                }
                case '-': {
                    encoded.append("%2D");
                    break;
                }
                case ':': {
                    encoded.append("%3A");
                    break;
                }
                default: {
                    encoded.append(ch);
                    break;
                }
            }
        }
        return encoded.toString();
    }

    /**
     * A missing key logs the exception and yields "" rather than throwing, so callers compare
     * against "" and never check for null.
     */
    private static String jsonString(final JSONObject jo, final String key) {
        String result;
        try {
            result = jo.getString(key);
        } catch (JSONException je) {
            result = "";
            je.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null if the download or the decode fails, including when getRequest returns null.
     */
    private Image loadImage(final String url) {
        byte[] ibuf = null;
        Image im = null;
        System.out.println("10 " + url);
        try {
            ibuf = getRequest(url);
            System.out.println("11" + ibuf.toString());
            if (ibuf[0] == 255 && ibuf[1] == 216) {
                System.out.println("Image Length valid ");
            }
            System.out.println("12");
            im = Image.createImage(ibuf, 0, ibuf.length);
            System.out.println("12");
        } catch (Exception ex) {
            System.out.println(ex.toString());
        }
        System.out.println("13");
        return im;
    }

    /**
     * If the platform cannot handle the URL, the exception is logged and the call returns
     * normally.
     */
    public final void openUrl(final String strAdClickLink) {
        try {
            this.midlet.platformRequest(strAdClickLink);
        } catch (ConnectionNotFoundException cnfe) {
            cnfe.printStackTrace();
        }
    }

    /**
     * Returns the response body only on HTTP 200 and null in every other case. The connection is
     * closed on every path.
     */
    private byte[] postRequest(final String url) {
        byte[] result = null;
        HttpConnection mycon = null;
        DataInputStream input = null;
        try {
            // A failed open leaves the connection null.
            try {
                mycon = (HttpConnection) Connector.open(url);
            } catch (Exception ex) {
            }
            if (mycon != null) {
                mycon.setRequestMethod("POST");
                mycon.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                final OutputStream os = mycon.openOutputStream();
                // The body is form-encoded by hand. Only userAgent has been percent-encoded
                // already; the other values go in exactly as stored.
                String params = "aid=" + this.adId;
                params = params + "&width=" + this.adWidth;
                params = params + "&height=" + this.adHeight;
                params = params + "&ua=" + this.userAgent;
                params = params + "&AppStore=" + this.appStore;
                params = params + "&wrapper=" + this.wrapper;
                System.out.println(params);
                os.write(params.getBytes());
                os.close();
                int responseCode = mycon.getResponseCode();
                if (responseCode == HttpConnection.HTTP_OK) {
                    input = mycon.openDataInputStream();
                    final int len;
                    // getLength() is -1 when the server sends no length, and then the body is read
                    // byte by byte until end of stream.
                    if ((len = (int) mycon.getLength()) != -1) {
                        final byte[] buf = new byte[len];
                        input.readFully(buf);
                        result = buf;
                    } else {
                        final ByteArrayOutputStream out = new ByteArrayOutputStream();
                        int ch;
                        while ((ch = input.read()) != -1) {
                            out.write(ch);
                        }
                        result = out.toByteArray();
                        out.close();
                    }
                    input.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (mycon != null) {
                    mycon.close();
                }
                System.gc();
                mycon = null;
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }
    /**
     * Static so that updateUserAgent can call it before any ad fields are used. It returns null
     * unless the final response is HTTP 200.
     */
    private static byte[] getRequest(final String url) {
        byte[] result = null;
        HttpConnection mycon = null;
        DataInputStream dis = null;
        try {
            // A failed open leaves the connection null.
            try {
                mycon = (HttpConnection) Connector.open(url);
            } catch (Exception ex) {
            }
            if (mycon != null) {
                mycon.setRequestMethod("GET");
                // The header carries the raw, unencoded user agent, while the POST body carries
                // the encoded copy.
                mycon.setRequestProperty("User-Agent", AdManager.userAgentHeader);
                int responseCode = mycon.getResponseCode();
                // Follows at most five redirects.
                for (int count = 0; count < 5 && (responseCode == HttpConnection.HTTP_TEMP_REDIRECT || responseCode == HttpConnection.HTTP_MOVED_TEMP || responseCode == HttpConnection.HTTP_MOVED_PERM); ++count) {
                    final String redirectUrl = mycon.getHeaderField("location");
                    mycon.close();
                    System.gc();
                    mycon = (HttpConnection) Connector.open(redirectUrl);
                    mycon.setRequestMethod("GET");
                    mycon.setRequestProperty("User-Agent", AdManager.userAgentHeader);
                    responseCode = mycon.getResponseCode();
                }
                // If the redirect limit runs out while the response is still a redirect, the code
                // is not 200 and the result stays null.
                if (responseCode == HttpConnection.HTTP_OK) {
                    dis = mycon.openDataInputStream();
                    final int len;
                    if ((len = (int) mycon.getLength()) != -1) {
                        final byte[] buf = new byte[len];
                        dis.readFully(buf);
                        result = buf;
                    } else {
                        final ByteArrayOutputStream out = new ByteArrayOutputStream();
                        int ch;
                        while ((ch = dis.read()) != -1) {
                            out.write(ch);
                        }
                        result = out.toByteArray();
                        out.close();
                    }
                    dis.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (mycon != null) {
                    mycon.close();
                }
                System.gc();
                mycon = null;
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The listener always receives a Vector, which is empty when no ad is found.
     * adsReceivedError(-1) is called only if an exception escapes, and parseJsonData catches its
     * own.
     */
    static void parseAds(final AdManager adManager) {
        final Vector adList = new Vector();
        try {
            String strResult = null;
            final byte[] data = adManager.postRequest(adManager.adsUrl);
            if (data != null) {
                strResult = new String(data);
            }
            // A body must look like a JSON object and be longer than 2 characters, so "{}" is
            // treated as no ad.
            if (strResult != null && strResult.startsWith("{") && strResult.length() > 2) {
                adManager.parseJsonData(strResult);

                // The four elements go in a fixed order: image, link URL, beacon URL, text. The
                // image may be null if it failed to load.
                if (adManager.isAdFound.equalsIgnoreCase("true")) {
                    adList.addElement(adManager.adImage);
                    adList.addElement(adManager.adLinkUrl);
                    adList.addElement(adManager.beaconUrl);
                    adList.addElement(adManager.adText);
                }
            }
        } catch (Exception ex) {
            adManager.listener.adsReceivedError(-1);
            return;
        }
        adManager.listener.adsReceived(adList);
    }

    /**
     * The user agent is cached under userAgentKey, and an empty stored value means nothing has
     * been cached yet. Only the cached value skips the server round trip.
     */
    static void updateUserAgent(final AdManager adManager) {
        final String key = adManager.userAgentKey;
        final String ualocal = PreferenceStore.read(key);
        if (ualocal.equalsIgnoreCase("")) {
            String rmsData = "";
            final String platform = System.getProperty("microedition.platform");
            final String url = adManager.userAgentUrl + urlEncode(platform);
            final byte[] data = getRequest(url);
            if (data != null) {
                rmsData = new String(data);
            }
            // A reply of "false" or an empty reply opens the set-user-agent page and returns
            // without caching. The next call will therefore query the server again.
            if (rmsData.equalsIgnoreCase("false") || rmsData.equalsIgnoreCase("")) {
                final String suaurl = adManager.setUserAgentUrl + urlEncode(platform);
                try {
                    adManager.midlet.platformRequest(suaurl);
                } catch (ConnectionNotFoundException ex) {
                    ex.printStackTrace();
                }
                return;
            }
            // The raw value feeds the User-Agent header and the encoded value feeds the form body,
            // so both must be set together.
            AdManager.userAgentHeader = rmsData;
            AdManager.userAgent = urlEncode(rmsData);
            PreferenceStore.write(key, rmsData);
        } else {
            AdManager.userAgentHeader = ualocal;
            AdManager.userAgent = urlEncode(ualocal);
        }
    }

    /**
     * This fills the ad fields from the server JSON. Apart from beaconUrl, fields keep their
     * earlier values if parsing throws before reaching them.
     */
    private void parseJsonData(final String strResult) {
        System.out.println("Json  new = " + strResult);
        this.beaconUrl = "";
        try {
            final JSONObject jo = new JSONObject(strResult);
            System.out.println("1");
            this.adLinkUrl = jsonString(jo, "url");
            System.out.println("2");
            final String imageURL = jsonString(jo, "image");
            System.out.println("3");
            // "type" is read, and the value is discarded.
            jsonString(jo, "type");
            System.out.println("4");
            this.adText = jsonString(jo, "text");
            System.out.println("5");
            this.showAt = jsonString(jo, "ShowAt");
            System.out.println("6");
            this.isAdFound = jsonString(jo, "isAdFound");
            System.out.println("7");
            this.beaconUrl = jsonString(jo, "BeaconURL");
            System.out.println("8");
            this.adImage = this.loadImage(imageURL);
            System.out.println("9");
            // The beacon and the full-screen link request are sent only when the image actually
            // loaded.
            if (this.adImage != null) {
                if (!this.beaconUrl.equalsIgnoreCase("false") && !this.beaconUrl.equalsIgnoreCase("")) {
                    System.out.println("10");
                    this.parseBeaconData(this.beaconUrl);
                    System.out.println("11");
                }
                // For "full" ads the link URL is requested once here, and the response is
                // discarded.
                if (this.showAt.equalsIgnoreCase("full")) {
                    getRequest(this.adLinkUrl);
                }
            }
        } catch (Exception ex) {
            System.out.println("Json Parser Ex");
            ex.printStackTrace();
        }
        System.out.println("Json Parser end");
    }

    /**
     * The beacon response is only logged. A null body throws inside the try and is logged too.
     */
    private void parseBeaconData(final String url) {
        try {
            System.out.println("parseBeaconData = " + url);
            final byte[] data = getRequest(url);
            final String response = new String(data);
            System.out.println("Becon Resposce = " + response);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
