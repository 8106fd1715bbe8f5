/*
 * Replacement for the OSS service of AliOSSPlugin (config.xml <oss endpoint="http://oss.busapp.example">), on the
 * loopback server. PUT /<bucket>/<key> keeps the object's bytes and the Authorization it came with and answers its
 * ETag; GET /<bucket>/<key> answers the object kept, 404 otherwise.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class OssServer {

    public static final String HOST = "oss.busapp.example";

    /** The objects kept, by bucket/key. */
    public static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<>();
    /** The Authorization header of each object's upload, by bucket/key. */
    public static final Map<String, String> AUTHORIZATIONS = new ConcurrentHashMap<>();

    private OssServer() {
    }

    public static void start() {
        LoopbackServer.route(HOST, "/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String key = exchange.getRequestURI().getPath().substring(1);
                if ("PUT".equals(exchange.getRequestMethod())) {
                    byte[] data;
                    try (InputStream in = exchange.getRequestBody()) {
                        data = in.readAllBytes();
                    }
                    OBJECTS.put(key, data);
                    AUTHORIZATIONS.put(key, String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
                    exchange.getResponseHeaders().set("ETag", "\"" + md5(data) + "\"");
                    exchange.getResponseHeaders().set("x-oss-request-id", Long.toHexString(System.nanoTime()));
                    LoopbackServer.reply(exchange, 200, "application/xml", new byte[0]);
                } else if (OBJECTS.containsKey(key)) {
                    LoopbackServer.reply(exchange, 200, "application/octet-stream", OBJECTS.get(key));
                } else {
                    LoopbackServer.reply(exchange, 404, "application/xml", "<Error><Code>NoSuchKey</Code></Error>".getBytes("UTF-8"));
                }
            }
        });
    }

    private static String md5(byte[] data) throws IOException {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
