/* Stand-in for the game's photo webservice and its photo host, servers that can't be had here.
 * It listens on 127.0.0.1 at a free port and is reached as the JVM's HTTP proxy (http.proxyHost,
 * http.proxyPort), so the addresses that the app names stay as they are and nothing leaves the
 * machine. The webservice answers GET <pdcUrl><key>/<secret>/<category>/<limit> with at most limit
 * photos of the category drawn at random from photoservice/photos.csv; the photo host answers
 * GET http://farmN.static.flickr.com/<server>/<id>_<secret>.jpg with a small JPEG made for that
 * photo. */
package photoservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import pro.jazzy.android.phooter2.other.JzTokenValidator;

public final class PhotoServer implements HttpHandler {
    private final HttpServer server;
    /** Rows of the data file: category, title, author, latitude, longitude. */
    private final List<String[]> photos = new ArrayList<String[]>();

    private PhotoServer() throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                PhotoServer.class.getResourceAsStream("photos.csv"), "UTF-8"));
        for (String line; (line = reader.readLine()) != null; ) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                photos.add(line.split(";"));
            }
        }
        reader.close();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
    }

    /** Starts the server and makes it the JVM's HTTP proxy. */
    public static PhotoServer start() throws IOException {
        PhotoServer photoServer = new PhotoServer();
        photoServer.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(photoServer.server.getAddress().getPort()));
        return photoServer;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        try {
            if (host != null && host.startsWith("farm") && path.length == 2) {
                servePhoto(exchange, path[0], path[1]);
            } else if (path.length == 5 && path[0].equals("webservice")) {
                serveList(exchange, path[1], path[2], path[3], Integer.parseInt(path[4]));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.getMessage().getBytes("UTF-8"));
        }
    }

    private void serveList(HttpExchange exchange, String key, String secret, String category,
            int limit) throws IOException, JSONException {
        List<Integer> rows = new ArrayList<Integer>();
        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i)[0].equals(category)) {
                rows.add(i);
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("forbidden", rows.isEmpty() || !JzTokenValidator.validate(key, secret));
        JSONArray list = new JSONArray();
        if (!answer.getBoolean("forbidden")) {
            Collections.shuffle(rows);
            for (int i : rows.subList(0, Math.min(limit, rows.size()))) {
                String[] row = photos.get(i);
                JSONObject photo = new JSONObject();
                photo.put("title", row[1]);
                photo.put("ownername", row[2]);
                photo.put("owner", row[2].toLowerCase().replace(" ", ""));
                photo.put("id", id(i));
                photo.put("secret", secret(i));
                photo.put("server", String.valueOf(1000 + i));
                photo.put("farm", 1 + i % 9);
                photo.put("latitude", Double.parseDouble(row[3]));
                photo.put("longitude", Double.parseDouble(row[4]));
                list.put(photo);
            }
        }
        answer.put("photos", list);
        send(exchange, 200, "application/json", answer.toString().getBytes("UTF-8"));
    }

    private void servePhoto(HttpExchange exchange, String serverName, String file) throws IOException {
        for (int i = 0; i < photos.size(); i++) {
            if (file.equals(id(i) + "_" + secret(i) + ".jpg") && serverName.equals(String.valueOf(1000 + i))) {
                // A real photo host sends back the stored picture. This one draws a 160×120 image
                // of one solid colour, with the hue taken from the row's place in the data file:
                // row 3 of 12 gets hue 0.25.
                BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
                Graphics2D graphics = image.createGraphics();
                graphics.setColor(Color.getHSBColor(i / (float) photos.size(), 0.6f, 0.8f));
                graphics.fillRect(0, 0, 160, 120);
                graphics.dispose();
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                ImageIO.write(image, "jpg", jpeg);
                send(exchange, 200, "image/jpeg", jpeg.toByteArray());
                return;
            }
        }
        send(exchange, 404, "text/plain", "No such photo".getBytes("UTF-8"));
    }

    private static String id(int row) {
        return String.valueOf(5000000 + row);
    }

    private String secret(int row) {
        return Integer.toHexString(photos.get(row)[1].hashCode());
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }
}
