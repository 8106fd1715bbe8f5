/*
 * Replacement server for the bus API (https://api.busapp.example/city-api/), on the loopback server.
 * ad/list answers the ads saved for the EN_NAME (ad position) of the request, in the envelope that
 * com.torvivo.busapp.http.HttpManager reads: {"code":"0","msg":"success","data":{"adList":[...]}}.
 * Ads are saved with saveAd; every request body is kept (requests()). Others add their endpoints here.
 * The app-version check (https://api.example/city-api/system/app_version/check/v2) compares the VERSION
 * sent with the release saved by saveRelease, in the bus API's envelope {"RSPCD":"000000","BODY":{..}}.
 * qrcode/data/sign signs the riding-code SDK's TOBE_SIGNED_DATA: BODY.SIGN, a SHA-256 over the server's
 * key and the data.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BusApiServer {

    public static final String HOST = "api.busapp.example";
    public static final String BASE_PATH = "/city-api/";

    private static final Map<String, List<JSONObject>> ADS = new ConcurrentHashMap<>();
    private static final List<JSONObject> REQUESTS = new CopyOnWriteArrayList<>();
    private static volatile JSONObject release;

    private BusApiServer() {
    }

    public static void start() {
        LoopbackServer.route(HOST, BASE_PATH + "ad/list", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JSONObject request = JSON.parseObject(LoopbackServer.body(exchange));
                REQUESTS.add(request);
                List<JSONObject> ads = ADS.get(String.valueOf(request.getString("EN_NAME")));
                JSONObject data = new JSONObject();
                data.put("adList", ads == null ? new ArrayList<JSONObject>() : ads);
                JSONObject result = new JSONObject();
                result.put("code", "0");
                result.put("msg", "success");
                result.put("data", data);
                LoopbackServer.replyJson(exchange, result.toJSONString());
            }
        });
        LoopbackServer.route(HOST, BASE_PATH + "qrcode/data/sign", BusApiServer::sign);
        LoopbackServer.route("api.example", BASE_PATH + "system/app_version/check/v2", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JSONObject request = JSON.parseObject(LoopbackServer.body(exchange));
                REQUESTS.add(request);
                JSONObject body = new JSONObject();
                boolean newer = release != null && newer(release.getString("VERSION"), request.getString("VERSION"));
                body.put("NEED_UPDATE", newer ? 1 : 0);
                body.put("UPDATE_WAY", newer ? release.getIntValue("UPDATE_WAY") : 0);
                body.put("JUMP_URL", newer ? release.getString("JUMP_URL") : "");
                body.put("NOTICE", newer ? release.getString("NOTICE") : "");
                JSONObject result = new JSONObject();
                result.put("RSPCD", "000000");
                result.put("RSPMSG", "success");
                result.put("BODY", body);
                LoopbackServer.replyJson(exchange, result.toJSONString());
            }
        });
    }

    private static void sign(HttpExchange exchange) throws IOException {
        JSONObject request = JSON.parseObject(LoopbackServer.body(exchange));
        REQUESTS.add(request);
        String data = request.getString("TOBE_SIGNED_DATA");
        JSONObject result = new JSONObject();
        if (data == null || data.isEmpty()) {
            result.put("RSPCD", "100001");
            result.put("RSPMSG", "待签名数据为空");
        } else {
            JSONObject body = new JSONObject();
            try {
                StringBuilder hex = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-256").digest(("bus-api-key" + data).getBytes("UTF-8"))) {
                    hex.append(String.format("%02X", b));
                }
                body.put("SIGN", hex.toString());
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IOException(e);
            }
            result.put("RSPCD", "000000");
            result.put("RSPMSG", "success");
            result.put("BODY", body);
        }
        LoopbackServer.replyJson(exchange, result.toJSONString());
    }

    /** Saves the latest release: its version name, 1 for a forced update (else 0), download page, notes. */
    public static void saveRelease(String version, int updateWay, String jumpUrl, String notice) {
        JSONObject latest = new JSONObject();
        latest.put("VERSION", version);
        latest.put("UPDATE_WAY", updateWay);
        latest.put("JUMP_URL", jumpUrl);
        latest.put("NOTICE", notice);
        release = latest;
    }

    /** Whether dotted version a is above b (a missing b counts as older). */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    /** Saves an ad of the position enName; dates are "yyyy-MM-dd", null for open-ended. */
    public static void saveAd(String enName, String picUrl, String picGoTo, String startTime, String endTime) {
        JSONObject ad = new JSONObject();
        ad.put("picUrl", picUrl);
        ad.put("picGoTo", picGoTo);
        ad.put("startTime", startTime);
        ad.put("endTime", endTime);
        List<JSONObject> ads = ADS.get(enName);
        if (ads == null) {
            ads = new CopyOnWriteArrayList<>();
            ADS.put(enName, ads);
        }
        ads.add(ad);
    }

    /** The request bodies received so far. */
    public static List<JSONObject> requests() {
        return REQUESTS;
    }

    /** Forgets the saved ads, the release and the received requests. */
    public static void clear() {
        ADS.clear();
        release = null;
        REQUESTS.clear();
    }
}
