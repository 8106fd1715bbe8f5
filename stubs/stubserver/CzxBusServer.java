/*
 * Replacement for the czx live-bus API (api.czjtkx.com/CzBus/V3.0/, and the V4.0 Bus/GetList of
 * api.bus-tips.example), on loopback: Line/GetList answers the lines put in its list by Line_Id and
 * Line_Type, Bus/GetList the buses of a line. It keeps every request it gets.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CzxBusServer {
    /** The lines served, each with its Line_Id and Line_Type. */
    public static final List<JsonObject> lines = new CopyOnWriteArrayList<>();
    /** The buses served, each with its Line_Id and Line_Type. */
    public static final List<JsonObject> buses = new CopyOnWriteArrayList<>();
    /** Every request received, as "path?query". */
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    private CzxBusServer() {
    }

    public static void start() {
        LoopbackServer.route("api.czjtkx.com", "/CzBus/V3.0/", CzxBusServer::handle);
        LoopbackServer.route("api.bus-tips.example", "/CzBus/V4.0/", CzxBusServer::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        JsonArray value = new JsonArray();
        for (JsonObject item : path.endsWith("/Line/GetList") ? lines : buses) {
            if (matches(item, params, "Line_Id") && matches(item, params, "Line_Type")) {
                value.add(item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("resCode", 0);
        reply.addProperty("resMsg", "");
        reply.add("value", value);
        LoopbackServer.replyJson(exchange, reply.toString());
    }

    private static boolean matches(JsonObject item, Map<String, String> params, String key) {
        return !params.containsKey(key) || item.get(key).getAsString().equals(params.get(key));
    }
}
