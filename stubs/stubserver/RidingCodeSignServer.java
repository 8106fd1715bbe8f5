/*
 * Replacement for the bus API's riding-code sign endpoint (POST https://api.busapp.example/city-api/qrcode/data/sign),
 * on the loopback server. It signs the TOBE_SIGNED_DATA it is sent (SHA-256 with the server's key) and answers
 * {"RSPCD":"000000","BODY":{"SIGN":...}}; without that data it answers an error code. Keeps every request body.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RidingCodeSignServer {

    public static final String HOST = "api.busapp.example";
    public static final String PATH = "/city-api/qrcode/data/sign";
    private static final String SERVER_KEY = "riding-code-sign";

    public static final List<JSONObject> REQUESTS = new CopyOnWriteArrayList<>();

    private RidingCodeSignServer() {
    }

    public static void start() {
        LoopbackServer.route(HOST, PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JSONObject request = JSON.parseObject(LoopbackServer.body(exchange));
                REQUESTS.add(request);
                String data = request == null ? null : request.getString("TOBE_SIGNED_DATA");
                JSONObject result = new JSONObject();
                if (data == null || data.isEmpty()) {
                    result.put("RSPCD", "100001");
                    result.put("RSPMSG", "待签名数据为空");
                } else {
                    JSONObject body = new JSONObject();
                    body.put("SIGN", sign(data));
                    result.put("RSPCD", "000000");
                    result.put("RSPMSG", "成功");
                    result.put("BODY", body);
                }
                LoopbackServer.replyJson(exchange, result.toJSONString());
            }
        });
    }

    private static String sign(String data) throws IOException {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest((SERVER_KEY + data).getBytes("UTF-8"))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
