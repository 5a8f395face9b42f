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

    public AdManager(MIDlet midlet, String adId, int adWidth, int adHeight, AdListener listener, String AppStore, String wrapper) {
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
            this.appStore = AppStore;
            this.wrapper = wrapper;
            this.userAgent = urlEncode(this.userAgent);
            if (AdManager.instanceCount == 0) {
                new InitThread(this).start();
                ++AdManager.instanceCount;
                System.out.println("Count = " + AdManager.instanceCount);
            }
        } catch (Exception ex) {}
    }

    public final void fetchAds() {
        new AdFetchThread(this).start();
    }

    private static String urlEncode(final String str) {
        final StringBuffer tmpString = new StringBuffer();
        for (int i = 0; i < str.length(); ++i) {
            final char tmpBuf = str.charAt(i);
            switch (tmpBuf) {
                case ' ': {
                    tmpString.append("%20");
                    break;
                }
                case '<': {
                    tmpString.append("%3C");
                    break;
                }
                case '>': {
                    tmpString.append("%3E");
                    break;
                }
                case '/': {
                    tmpString.append("%2F");
                    break;
                }
                case '-': {
                    tmpString.append("%2D");
                    break;
                }
                case ':': {
                    tmpString.append("%3A");
                    break;
                }
                default: {
                    tmpString.append(tmpBuf);
                    break;
                }
            }
        }
        return tmpString.toString();
    }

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

    public final void openUrl(final String strAdClickLink) {
        try {
            this.midlet.platformRequest(strAdClickLink);
        } catch (ConnectionNotFoundException cnfe) {
            cnfe.printStackTrace();
        }
    }

    private byte[] postRequest(final String url) {
        byte[] result = null;
        final String urlCat = new String(url);
        HttpConnection mycon = null;
        DataInputStream input = null;
        try {
            // A failed open leaves the connection null.
            try {
                mycon = (HttpConnection) Connector.open(urlCat);
            } catch (IOException ex) {
            } catch (Exception ex) {
            }
            if (mycon != null) {
                mycon.setRequestMethod("POST");
                mycon.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                final OutputStream os = mycon.openOutputStream();
                String params = "aid=" + this.adId;
                params = params + "&width=" + this.adWidth;
                params = params + "&height=" + this.adHeight;
                params = params + "&ua=" + this.userAgent;
                params = params + "&AppStore=" + this.appStore;
                params = params + "&wrapper=" + this.wrapper;
                System.out.println(params);
                os.write(params.getBytes());
                os.close();
                final StringBuffer responseString = new StringBuffer();
                int ResponseCode = mycon.getResponseCode();
                if (ResponseCode == 200) {
                    input = mycon.openDataInputStream();
                    final int len;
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
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex2) {
            ex2.printStackTrace();
        } finally {
            try {
                if (mycon != null) {
                    mycon.close();
                }
                System.gc();
                mycon = null;
            } catch (IOException ex3) {
                ex3.printStackTrace();
            }
        }
        return result;
    }
    private static byte[] getRequest(final String url) {
        byte[] result = null;
        final String urlCat = new String(url);
        HttpConnection mycon = null;
        DataInputStream dis = null;
        try {
            // A failed open leaves the connection null.
            try {
                mycon = (HttpConnection) Connector.open(urlCat);
            } catch (IOException ex) {
            } catch (Exception ex) {
            }
            if (mycon != null) {
                mycon.setRequestMethod("GET");
                mycon.setRequestProperty("User-Agent", AdManager.userAgentHeader);
                int ResponseCode = mycon.getResponseCode();
                // Follows at most five redirects.
                for (int count = 0; count < 5 && (ResponseCode == 307 || ResponseCode == 302 || ResponseCode == 301); ++count) {
                    final String redirect_url = mycon.getHeaderField("location");
                    mycon.close();
                    System.gc();
                    mycon = (HttpConnection) Connector.open(redirect_url);
                    mycon.setRequestMethod("GET");
                    mycon.setRequestProperty("User-Agent", AdManager.userAgentHeader);
                    ResponseCode = mycon.getResponseCode();
                }
                if (ResponseCode == 200) {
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
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex2) {
            ex2.printStackTrace();
        } finally {
            try {
                if (mycon != null) {
                    mycon.close();
                }
                System.gc();
                mycon = null;
            } catch (IOException ex3) {
                ex3.printStackTrace();
            }
        }
        return result;
    }

    static void parseAds(final AdManager adManager) {
        final Vector adList = new Vector();
        try {
            System.getProperty("microedition.locale");
            String strResult = null;
            final byte[] data = adManager.postRequest(adManager.adsUrl);
            if (data != null) {
                strResult = new String(data);
            }
            if (strResult != null && strResult.startsWith("{") && strResult.length() > 2) {
                adManager.parseJsonData(strResult);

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

    static void updateUserAgent(final AdManager adManager) {
        final String key = adManager.userAgentKey;
        final String ualocal = PreferenceStore.read(key);
        if (ualocal.equalsIgnoreCase("")) {
            String rmsData = "";
            final String tmpstring = System.getProperty("microedition.platform");
            final String url = adManager.userAgentUrl + urlEncode(tmpstring);
            final byte[] data = getRequest(url);
            if (data != null) {
                rmsData = new String(data);
            }
            if (rmsData.equalsIgnoreCase("false") || rmsData.equalsIgnoreCase("")) {
                final String suaurl = adManager.setUserAgentUrl + urlEncode(tmpstring);
                try {
                    adManager.midlet.platformRequest(suaurl);
                } catch (ConnectionNotFoundException ex) {
                    ex.printStackTrace();
                }
                return;
            }
            AdManager.userAgent = rmsData;
            AdManager.userAgentHeader = rmsData;
            AdManager.userAgent = urlEncode(AdManager.userAgent);
            PreferenceStore.write(key, rmsData);
        } else {
            AdManager.userAgentHeader = ualocal;
            AdManager.userAgent = urlEncode(ualocal);
        }
    }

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
            if (this.adImage != null) {
                if (!this.beaconUrl.equalsIgnoreCase("false") && !this.beaconUrl.equalsIgnoreCase("")) {
                    System.out.println("10");
                    this.parseBeaconData(this.beaconUrl);
                    System.out.println("11");
                }
                if (this.showAt.equalsIgnoreCase("full")) {
                    getRequest(this.adLinkUrl);
                }
            }
        } catch (JSONException ex2) {
            System.out.println("Json Parser Ex");
            ex2.printStackTrace();
        } catch (Exception ex3) {
            System.out.println("Json Parser Ex");
            ex3.printStackTrace();
        }
        System.out.println("Json Parser end");
    }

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
