/*
 * Replacement for the image host img.redocn.com on loopback (plain HTTP), from which the direct-bus
 * line list loads its ad header picture. It serves the images put under their paths and keeps
 * every path requested.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ImageServer {
    public static final String HOST = "img.redocn.com";
    /** The images served, by path. */
    public static final Map<String, byte[]> images = new ConcurrentHashMap<>();
    /** Every path requested. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    private ImageServer() {
    }

    public static void start() {
        LoopbackServer.route(HOST, "/", ImageServer::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        byte[] image = images.get(path);
        if (image == null) {
            LoopbackServer.reply(exchange, 404, "text/plain", ("no image " + path).getBytes("UTF-8"));
        } else {
            LoopbackServer.reply(exchange, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", image);
        }
    }
}
