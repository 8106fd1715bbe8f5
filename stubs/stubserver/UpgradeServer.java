/*
 * Replacement server for the app-version check of the bus API
 * (POST https://api.example/city-api/system/app_version/check/v2): answers from the versions
 * published with publish(): NEED_UPDATE is 1 when the newest one is newer than the request's
 * VERSION, with that version's UPDATE_WAY, JUMP_URL and NOTICE. Every request body is kept.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UpgradeServer {

    public static final String HOST = "api.example";
    public static final String PATH = "/city-api/system/app_version/check/v2";

    private static final List<JSONObject> VERSIONS = new CopyOnWriteArrayList<>();
    private static final List<JSONObject> REQUESTS = new CopyOnWriteArrayList<>();

    private UpgradeServer() {
    }

    public static void start() {
        LoopbackServer.route(HOST, PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JSONObject request = JSON.parseObject(LoopbackServer.body(exchange));
                REQUESTS.add(request);
                JSONObject newest = null;
                for (JSONObject version : VERSIONS) {
                    if (newest == null || compare(version.getString("VERSION"), newest.getString("VERSION")) > 0) {
                        newest = version;
                    }
                }
                JSONObject body = new JSONObject();
                if (newest != null && compare(newest.getString("VERSION"), request.getString("VERSION")) > 0) {
                    body.putAll(newest);
                    body.put("NEED_UPDATE", 1);
                } else {
                    body.put("NEED_UPDATE", 0);
                    body.put("UPDATE_WAY", 0);
                }
                JSONObject result = new JSONObject();
                result.put("RSPCD", "000000");
                result.put("RSPMSG", "成功");
                result.put("BODY", body);
                LoopbackServer.replyJson(exchange, result.toJSONString());
            }
        });
    }

    /** Compares dotted version names part by part ("1.10" is newer than "1.9"); null is oldest. */
    static int compare(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        String[] pa = a.split("\\."), pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? Integer.parseInt(pa[i].replaceAll("\\D", "0")) : 0;
            int y = i < pb.length ? Integer.parseInt(pb[i].replaceAll("\\D", "0")) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /** Publishes a version; updateWay 1 is a forced update, 0 an optional one. */
    public static void publish(String version, int updateWay, String jumpUrl, String notice) {
        JSONObject v = new JSONObject();
        v.put("VERSION", version);
        v.put("UPDATE_WAY", updateWay);
        v.put("JUMP_URL", jumpUrl);
        v.put("NOTICE", notice);
        VERSIONS.add(v);
    }

    /** The request bodies received so far. */
    public static List<JSONObject> requests() {
        return REQUESTS;
    }

    /** Forgets the versions and requests. */
    public static void clear() {
        VERSIONS.clear();
        REQUESTS.clear();
    }
}
