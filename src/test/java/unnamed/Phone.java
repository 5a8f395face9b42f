/*
 * start runs once per JVM: it builds MicroEmulator's Common through Headless's private emulator
 * field, with an in-memory record store and the default device, records every message the emulator
 * shows, and starts an HTTP server on a free loopback port set as the HTTP proxy, so the phone's
 * plain HTTP requests reach answer. answer logs each path and answers by its ending: the ads text,
 * a user agent echoing the query, a 30 by 20 PNG, or a beacon reply, and 404 for anything else.
 * Tests poll with waitFor and read private fields with field.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Test helper: MicroEmulator's phone with no window and an in-memory record store, and an HTTP
 * endpoint on loopback that the phone's HTTP reaches as its proxy, so AdManager's addresses stay.
 */
public final class Phone {
    /** What GetAds answers; null answers 404. */
    public static volatile String ads;
    /**
     * Every request path the endpoint has seen, in order of arrival.
     */
    public static final List<String> requests = new ArrayList<String>();
    /** What the phone has told its user, platform requests among them. */
    public static final List<String> messages = new ArrayList<String>();
    /**
     * Guarded by the synchronized start, so the second and later calls return at once.
     */
    private static boolean started;

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        Field field = Headless.class.getDeclaredField("emulator");
        field.setAccessible(true);
        Common common = (Common) field.get(new Headless());
        common.initParams(new ArrayList<String>(Arrays.asList("--rms", "memory")),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        MIDletBridge.setMicroEmulator(common);
        Message.addListener((level, title, text, error) -> {
            synchronized (messages) {
                messages.add(text);
            }
        });
        // Port 0 lets the system pick a free port, which is read back for the proxy setting.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", Phone::answer);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        started = true;
    }

    /** Makes the MIDlet the phone's current one and starts it, as the emulator does. */
    public static <T extends MIDlet> T run(T midlet) throws Exception {
        MIDletBridge.setCurrentMIDlet(midlet);
        MIDletBridge.getMIDletAccess(midlet).startApp();
        return midlet;
    }

    public static String ad(String isAdFound) {
        String base = "http://api.adserver.example/";
        return "{\"isAdFound\":\"" + isAdFound + "\",\"url\":\"" + base + "click\",\"image\":\"" + base
                + "image.png\",\"type\":\"image\",\"text\":\"Hello\",\"ShowAt\":\"banner\",\"BeaconURL\":\"" + base + "beacon\"}";
    }

    public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // At most 100 tries 50 ms apart, about 5 seconds; on time-out it returns quietly, so the
        // caller must still assert.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
        }
    }

    /** A private field of the owner's class or of a class above it. */
    public static Object field(Object owner, String name) throws Exception {
        // Walks up the superclasses, so fields declared by MIDlet or Canvas classes above the
        // owner's are found too.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getName().equals(name)) {
                    field.setAccessible(true);
                    return field.get(owner);
                }
            }
        }
        // No class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        synchronized (requests) {
            // The server's handler thread adds here while tests read the list.
            requests.add(path);
        }
        byte[] body = null;
        if (path.endsWith("/GetAds")) {
            // A null ads value leaves the body null, and the request gets a 404.
            body = ads == null ? null : ads.getBytes("UTF-8");
        } else if (path.endsWith("/GetUserAgent")) {
            body = ("Phone " + exchange.getRequestURI().getQuery()).getBytes("UTF-8");
        } else if (path.endsWith("/image.png")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", out);
            body = out.toByteArray();
        } else if (path.endsWith("/beacon")) {
            body = "ok".getBytes("UTF-8");
        }
        // A length of -1 tells the server that no body follows.
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }
}
