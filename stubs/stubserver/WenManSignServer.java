/*
 * Replacement server for the bus API's WenMan sign endpoint (WenManService.wenmanSign, POST
 * <api>wenman/sign on each API base of com.torvivo.app.NetConstant): it issues the NetEase reading
 * SDK's auth (SDK_AUTH) to the session sent in X-SESSIONID, the same auth for the same session,
 * and keeps every signed body it is sent.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.torvivo.app.NetConstant;

import java.io.IOException;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WenManSignServer {
    public static final List<JSONObject> received = new CopyOnWriteArrayList<>();
    public static final Map<String, String> sdkAuths = new ConcurrentHashMap<>();

    private WenManSignServer() {
    }

    public static void start() {
        for (String api : new String[]{NetConstant.NET_API_60_DEV, NetConstant.NET_API_60_TEST,
                NetConstant.NET_API_112, NetConstant.NET_API_ALPHA, NetConstant.NET_API_BETA}) {
            URI uri = URI.create(api);
            LoopbackServer.route(uri.getHost(), uri.getPath() + "wenman/sign", WenManSignServer::sign);
        }
    }

    private static void sign(HttpExchange exchange) throws IOException {
        JSONObject body = JSON.parseObject(LoopbackServer.body(exchange));
        received.add(body);
        String session = exchange.getRequestHeaders().getFirst("X-SESSIONID");
        JSONObject answer = new JSONObject();
        if (session == null || session.isEmpty() || body == null || body.getString("SIGN") == null) {
            answer.put("RSPCD", "1001");
            answer.put("RSPMSG", "未登录");
        } else {
            JSONObject sdk = new JSONObject();
            sdk.put("SDK_AUTH", sdkAuths.computeIfAbsent(session, s -> UUID.randomUUID().toString()));
            answer.put("RSPCD", "0000");
            answer.put("RSPMSG", "succ");
            answer.put("BODY", sdk);
        }
        LoopbackServer.replyJson(exchange, answer.toJSONString());
    }
}
