// Stand-in for the ad server, which can't be had here: serves by path the calls that
// unnamed.AdManager makes, and prints each request. JDK only; run: java stubs/AdServer.java PORT
// The emulator reaches it as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT),
// so AdManager's own addresses stay as they are.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class AdServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", AdServer::handle);
        server.start();
        System.out.println("Ad server stand-in on 127.0.0.1:" + port);
    }

    static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body));
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        // The addresses handed out point back at the host the request was sent to.
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/Advertisement/1.1/";
        switch (path) {
            case "/Advertisement/1.1/GetAds": {
                Map<String, String> fields = form(body);
                String aid = fields.getOrDefault("aid", "");
                String size = "width=" + fields.get("width") + "&height=" + fields.get("height");
                reply(exchange, "application/json", ("{\"isAdFound\":\"" + !aid.isEmpty() + "\""
                        + ",\"url\":\"" + base + "Click?aid=" + aid + "\""
                        + ",\"image\":\"" + base + "Image?" + size + "\""
                        + ",\"type\":\"image\",\"text\":\"Demo ad for " + aid + "\",\"ShowAt\":\"banner\""
                        + ",\"BeaconURL\":\"" + base + "Beacon?aid=" + aid + "\"}").getBytes(StandardCharsets.UTF_8));
                break;
            }
            case "/Advertisement/1.1/Image":
                reply(exchange, "image/png", png(Integer.parseInt(query.get("width")), Integer.parseInt(query.get("height"))));
                break;
            case "/Advertisement/1.1/Beacon":
                reply(exchange, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
                break;
            case "/Advertisement/1.1/GetUserAgent":
                reply(exchange, "text/plain", (query.get("model") + "/1.0 Profile/MIDP-2.0 Configuration/CLDC-1.1").getBytes(StandardCharsets.UTF_8));
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
        }
    }

    static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return fields;
    }

    // A plain banner of the size that was asked for.
    static byte[] png(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(40, 90, 160));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        g.drawRect(4, 4, width - 9, height - 9);
        g.drawString("Demo ad " + width + "x" + height, 12, height / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static void reply(HttpExchange exchange, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, data.length);
        exchange.getResponseBody().write(data);
        exchange.close();
    }
}
