/*
 * Replacement for the servers of the ad SDK com.fenneLin, on loopback: the ad server that prefs
 * ibkad_config/server_ips name ("127.0.0.1", plain HTTP) with getNativeAd and the show/click reports,
 * getScreenAd (the seq-th screen ad of the channel, in turn), and the server-list refresh of
 * ip.server.example. It serves the ads put in its lists and keeps every request it gets.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdServer {
    public static final String HOST = "127.0.0.1";
    /** The native ads served, each with its channel under "channel". */
    public static final List<JsonObject> nativeAds = new CopyOnWriteArrayList<>();
    /** The screen ads served, each with its channel under "channel". */
    public static final List<JsonObject> screenAds = new CopyOnWriteArrayList<>();
    /** Every request received, as "path?query". */
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    private AdServer() {
    }

    public static void start() {
        LoopbackServer.route(HOST, "/api/ad/", AdServer::handle);
        LoopbackServer.route("ip.server.example", "/ip/", AdServer::handle);
    }

    /** Adds a native ad for the channel, with this server's report URLs; returns its id. */
    public static String addNativeAd(String channel, String title, String pic, String landingUrl) {
        JsonObject ad = ad("n" + (nativeAds.size() + 1), channel, title, pic, landingUrl);
        ad.addProperty("bannerType", "1");
        nativeAds.add(ad);
        return ad.get("id").getAsString();
    }

    /** Adds a screen ad for the channel, with this server's report URLs; returns its id. */
    public static String addScreenAd(String channel, String title, String pic, String landingUrl) {
        JsonObject ad = ad("s" + (screenAds.size() + 1), channel, title, pic, landingUrl);
        ad.addProperty("skip", "跳过");
        ad.addProperty("timeOut", 3000);
        screenAds.add(ad);
        return ad.get("id").getAsString();
    }

    private static JsonObject ad(String id, String channel, String title, String pic, String landingUrl) {
        JsonObject ad = new JsonObject();
        ad.addProperty("channel", channel);
        ad.addProperty("id", id);
        ad.addProperty("text_title", title);
        ad.addProperty("ad_pic", pic);
        ad.addProperty("ad-hot-action-type", "1");
        ad.addProperty("ad-hot-action-param", landingUrl);
        ad.add("showurl", urls("http://" + HOST + "/api/ad/report/show?id=" + id));
        ad.add("clickurl", urls("http://" + HOST + "/api/ad/report/click?id=" + id));
        return ad;
    }

    private static JsonArray urls(String url) {
        JsonArray array = new JsonArray();
        array.add(url);
        return array;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        requests.add(query == null ? path : path + "?" + query);
        JsonObject reply = new JsonObject();
        if (path.equals("/api/ad/ad/getNativeAd")) {
            JsonArray ads = new JsonArray();
            for (JsonObject ad : nativeAds) {
                if (("ad_channal_code=" + ad.get("channel").getAsString()).equals(query)) {
                    ads.add(ad);
                }
            }
            reply.addProperty("resultCode", "0");
            reply.add("ads", ads);
        } else if (path.equals("/api/ad/ad/getScreenAd")) {
            List<JsonObject> ads = new ArrayList<>();
            for (JsonObject ad : screenAds) {
                if (query.contains("&ad_channal_code=" + ad.get("channel").getAsString() + "&")) {
                    ads.add(ad);
                }
            }
            int seq = Integer.parseInt(query.replaceFirst("^seq=(\\d+)&.*", "$1"));
            String body = ads.isEmpty() ? "" : ads.get((seq - 1) % ads.size()).toString();
            LoopbackServer.reply(exchange, 200, "application/json; charset=utf-8", body.getBytes("UTF-8"));
            return;
        } else if (path.equals("/ip/refresh")) {
            reply.addProperty("ret", 0);
            reply.add("ips", urls(HOST));
        }
        LoopbackServer.replyJson(exchange, reply.toString());
    }
}
