/*
 * Replacement for the web hosts whose scripts and styles the pages load (https://res.busapp.example), on the loopback
 * server. put keeps a resource under its path; GET answers it (404 for a path not kept) and keeps each path asked for.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WebResourceServer {

    public static final String HOST = "res.busapp.example";

    private static final Map<String, String[]> RESOURCES = new ConcurrentHashMap<>();
    /** The paths asked for, in order. */
    public static final List<String> REQUESTS = new CopyOnWriteArrayList<>();

    private WebResourceServer() {
    }

    public static void start() {
        LoopbackServer.route(HOST, "/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                REQUESTS.add(path);
                String[] resource = RESOURCES.get(path);
                if (resource == null) {
                    LoopbackServer.reply(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
                } else {
                    LoopbackServer.reply(exchange, 200, resource[0], resource[1].getBytes("UTF-8"));
                }
            }
        });
    }

    /** Keeps a resource (text) under its path. */
    public static void put(String path, String contentType, String content) {
        RESOURCES.put(path, new String[]{contentType, content});
    }

    /** Forgets the resources and the requests. */
    public static void clear() {
        RESOURCES.clear();
        REQUESTS.clear();
    }
}
