/*
 * Replacement server for the news-feed SDK's feed service (https://newsfeeds.example/newsfeeds/), on the loopback
 * server. list?channelId=&num=&offset= answers {"infos":[...]} from the news items put for that channel (404 with a
 * message for a channel that holds none); track keeps the exposure and click reports it is sent.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NewsServer {

    public static final String HOST = "newsfeeds.example";
    public static final String BASE_PATH = "/newsfeeds/";

    private static final Map<String, List<JSONObject>> NEWS = new ConcurrentHashMap<>();
    /** The tracking reports received: {"event":"exposure"|"click","infoId":...}. */
    public static final List<JSONObject> TRACKS = new CopyOnWriteArrayList<>();

    private NewsServer() {
    }

    public static void start() {
        LoopbackServer.route(HOST, BASE_PATH + "list", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                List<JSONObject> news = NEWS.get(String.valueOf(query.get("channelId")));
                if (news == null) {
                    LoopbackServer.reply(exchange, 404, "text/plain; charset=utf-8", "频道不存在".getBytes("UTF-8"));
                    return;
                }
                int offset = Math.min(Integer.parseInt(query.get("offset")), news.size());
                int end = Math.min(offset + Integer.parseInt(query.get("num")), news.size());
                JSONObject result = new JSONObject();
                result.put("infos", news.subList(offset, end));
                LoopbackServer.replyJson(exchange, result.toJSONString());
            }
        });
        LoopbackServer.route(HOST, BASE_PATH + "track", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                TRACKS.add(JSON.parseObject(LoopbackServer.body(exchange)));
                LoopbackServer.replyJson(exchange, "{}");
            }
        });
    }

    /** Puts a news item into a channel. */
    public static void putNews(String channelId, String infoId, String infoType, String title) {
        JSONObject info = new JSONObject();
        info.put("infoId", infoId);
        info.put("infoType", infoType);
        info.put("title", title);
        List<JSONObject> news = NEWS.get(channelId);
        if (news == null) {
            news = new CopyOnWriteArrayList<>();
            NEWS.put(channelId, news);
        }
        news.add(info);
    }

    /** Forgets the news items and the reports. */
    public static void clear() {
        NEWS.clear();
        TRACKS.clear();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int i = pair.indexOf('=');
            map.put(java.net.URLDecoder.decode(pair.substring(0, i), "UTF-8"), java.net.URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return map;
    }
}
