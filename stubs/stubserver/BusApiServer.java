/*
 * Replacement server for the bus API (https://api.busapp.example/city-api/), on the loopback server.
 * ad/list answers the ads saved for the EN_NAME (ad position) of the request, in the envelope that
 * com.torvivo.busapp.http.HttpManager reads: {"code":"0","msg":"success","data":{"adList":[...]}}.
 * Ads are saved with saveAd; every request body is kept (requests()). Others add their endpoints here.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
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

    /** Forgets the saved ads and the received requests. */
    public static void clear() {
        ADS.clear();
        REQUESTS.clear();
    }
}
