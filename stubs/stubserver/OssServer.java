/*
 * Replacement server for Aliyun OSS object storage, on the loopback server: PUT stores the body
 * under host and path, GET answers what was stored (404 otherwise). The host is the bucket's host
 * of the endpoint the page gives (e.g. busapp.oss.example). Signatures are not checked.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class OssServer {

    private static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<>();

    private OssServer() {
    }

    /** Serves the objects of a host, e.g. "busapp.oss.example". */
    public static void start(final String host) {
        LoopbackServer.route(host, "/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String key = host + exchange.getRequestURI().getPath();
                if ("PUT".equals(exchange.getRequestMethod())) {
                    byte[] body = exchange.getRequestBody().readAllBytes();
                    OBJECTS.put(key, body);
                    exchange.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"");
                    exchange.getResponseHeaders().set("x-oss-request-id", Long.toHexString(System.nanoTime()));
                    LoopbackServer.reply(exchange, 200, "application/xml", new byte[0]);
                } else if (OBJECTS.containsKey(key)) {
                    LoopbackServer.reply(exchange, 200, "application/octet-stream", OBJECTS.get(key));
                } else {
                    LoopbackServer.reply(exchange, 404, "application/xml", new byte[0]);
                }
            }
        });
    }

    /** The stored object, e.g. object("busapp.oss.example", "/photos/a.jpg"), or null. */
    public static byte[] object(String host, String path) {
        return OBJECTS.get(host + path);
    }
}
