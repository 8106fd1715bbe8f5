/*
 * Test and run infrastructure, not app code: the one loopback web server behind every replacement server
 * in stubs/stubserver. HTTPS on 127.0.0.1:443 and HTTP on 127.0.0.1:80; the host names the app calls reach
 * it through the hosts file stubs/hosts (-Djdk.net.hosts.file), and its TLS key (built from that list by
 * the pom) is the JVM's trust store. Requests go to the handler registered for their Host header and the
 * longest matching path prefix.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class LoopbackServer {
    // Robolectric may load this class once per sandbox: the routes and the running server are kept
    // JVM-wide under these system-property keys so that every copy shares them.
    private static final String ROUTES = "stubserver.routes";
    private static final String STARTED = "stubserver.started";

    private LoopbackServer() {
    }

    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(STARTED) != null) {
                return;
            }
            // another test JVM on this machine may hold the ports for a while: wait for them
            long deadline = System.currentTimeMillis() + 180_000;
            while (true) {
                try {
                    bind();
                    break;
                } catch (java.net.BindException e) {
                    if (System.currentTimeMillis() > deadline) {
                        throw new IllegalStateException("loopback server did not start", e);
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ie) {
                        throw new IllegalStateException(ie);
                    }
                } catch (Exception e) {
                    throw new IllegalStateException("loopback server did not start", e);
                }
            }
            System.getProperties().put(STARTED, "true");
        }
    }

    private static void bind() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https;
        try {
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (java.net.BindException e) {
            http.stop(0);
            throw e;
        }
        HttpHandler dispatcher = LoopbackServer::dispatch;
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", dispatcher);
        https.setExecutor(Executors.newCachedThreadPool(LoopbackServer::daemon));
        https.start();
        http.createContext("/", dispatcher);
        http.setExecutor(Executors.newCachedThreadPool(LoopbackServer::daemon));
        http.start();
    }

    /** Serves requests for {@code host} whose path starts with {@code pathPrefix}; replaces an earlier handler. */
    public static void route(String host, String pathPrefix, HttpHandler handler) {
        start();
        routes().put(host.toLowerCase(Locale.ROOT) + pathPrefix, handler);
    }

    /** The request body as text (UTF-8). */
    public static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** Sends a reply with the given status, content type and body. */
    public static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    /** Sends a JSON reply with status 200. */
    public static void replyJson(HttpExchange exchange, String json) throws IOException {
        reply(exchange, 200, "application/json; charset=utf-8", json.getBytes("UTF-8"));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, HttpHandler> routes() {
        synchronized (System.getProperties()) {
            Object routes = System.getProperties().get(ROUTES);
            if (routes == null) {
                routes = new ConcurrentHashMap<String, HttpHandler>();
                System.getProperties().put(ROUTES, routes);
            }
            return (Map<String, HttpHandler>) routes;
        }
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        String target = host + exchange.getRequestURI().getPath();
        String best = null;
        for (String key : routes().keySet()) {
            if (target.startsWith(key) && key.startsWith(host + "/") && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        if (best == null) {
            reply(exchange, 404, "text/plain", ("no route for " + target).getBytes("UTF-8"));
            return;
        }
        try {
            routes().get(best).handle(exchange);
        } catch (RuntimeException | IOException e) {
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    static SSLContext sslContext() throws Exception {
        String path = System.getProperty("stubs.keystore");
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(path)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "stubserver");
        t.setDaemon(true);
        return t;
    }
}
