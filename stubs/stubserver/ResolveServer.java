/*
 * Replacement for the sound SDK's resolve server (https://<appId>.svc-c.example and .svc-b.example,
 * path /resolve): ResolveTask POSTs a heard code as headers (appid, msg, sign, meta) and gets back
 * the one-line JSON of the content the server holds for that code, or an error JSON.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ResolveServer {
    private static final Map<String, String> codes = new ConcurrentHashMap<>();

    private ResolveServer() {
    }

    public static void start() {
        LoopbackServer.route("com.haining.busapp.svc-c.example", "/resolve", ResolveServer::resolve);
        LoopbackServer.route("com.haining.busapp.svc-b.example", "/resolve", ResolveServer::resolve);
    }

    /** Holds the content JSON (one line) that the code {@code msg} resolves to. */
    public static void hold(String msg, String contentJson) {
        codes.put(msg, contentJson);
    }

    private static void resolve(HttpExchange exchange) throws IOException {
        String msg = exchange.getRequestHeaders().getFirst("msg");
        String content = msg == null ? null : codes.get(msg);
        LoopbackServer.replyJson(exchange, content != null ? content
                : "{\"errcode\":\"SDK_CODE_NOT_FOUND\",\"errmsg\":\"\"}");
    }
}
