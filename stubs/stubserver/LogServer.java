/*
 * Replacement for the sound SDK's log server (https://log.logs.example:13443/log/sonic): takes the
 * multipart upload of a log zip (part "file") and keeps each file it is sent, by name. It listens on
 * its own port with the loopback TLS key, once per JVM.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;


public final class LogServer {
    // The port is bound once per JVM; each Robolectric sandbox's copy of this class takes the
    // requests from the moment it starts.
    private static final String HANDLER = "stubserver.log.handler";
    public static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    private LogServer() {
    }

    public static void start() throws Exception {
        uploads.clear();
        synchronized (System.getProperties()) {
            boolean started = System.getProperties().get(HANDLER) != null;
            System.getProperties().put(HANDLER, (HttpHandler) LogServer::upload);
            if (started) {
                return;
            }
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 13443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(LoopbackServer.sslContext()));
            https.createContext("/log/sonic", exchange -> ((HttpHandler) System.getProperties().get(HANDLER)).handle(exchange));
            https.start();
        }
    }

    private static void upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] boundary = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int nameAt = text.indexOf("filename=\"") + 10;
        String name = text.substring(nameAt, text.indexOf('"', nameAt));
        int start = text.indexOf("\r\n\r\n") + 4;
        int end = text.indexOf(new String(boundary, StandardCharsets.ISO_8859_1), start);
        uploads.put(name, Arrays.copyOfRange(body, start, end));
        LoopbackServer.reply(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
    }

}
