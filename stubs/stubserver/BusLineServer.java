/*
 * Replacement server for the bus-line endpoints of the bus API (https://bus-api.example/city-api/)
 * that MapActivity calls: bus/track_point/list answers the line saved for SUB_ROUTEID and
 * BUS_DIRECTION ({"RSPCD":"000000","line":{...}}, or an RSPCD error for an unknown line);
 * bus/bus/realtime_bus_with_direction answers the buses saved on SUB_ROUTEID in BODY.buses. Every request body
 * is kept (requests()).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BusLineServer {

    public static final String HOST = "bus-api.example";
    public static final String BASE_PATH = "/city-api/";

    private static final Map<String, JSONObject> LINES = new ConcurrentHashMap<>();
    private static final Map<String, JSONArray> BUSES = new ConcurrentHashMap<>();
    private static final List<JSONObject> REQUESTS = new CopyOnWriteArrayList<>();

    private BusLineServer() {
    }

    public static void start() {
        LoopbackServer.route(HOST, BASE_PATH + "bus/track_point/list", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JSONObject request = read(exchange);
                JSONObject line = LINES.get(request.getString("SUB_ROUTEID") + "/" + request.getString("BUS_DIRECTION"));
                JSONObject result = new JSONObject();
                if (line == null) {
                    result.put("RSPCD", "100001");
                    result.put("RSPMSG", "线路不存在");
                } else {
                    result.put("RSPCD", "000000");
                    result.put("RSPMSG", "成功");
                    result.put("line", line);
                }
                LoopbackServer.replyJson(exchange, result.toJSONString());
            }
        });
        LoopbackServer.route(HOST, BASE_PATH + "bus/bus/realtime_bus_with_direction", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JSONObject request = read(exchange);
                JSONArray buses = BUSES.get(request.getString("SUB_ROUTEID"));
                JSONObject body = new JSONObject();
                body.put("buses", buses == null ? new JSONArray() : buses);
                JSONObject result = new JSONObject();
                result.put("RSPCD", "000000");
                result.put("RSPMSG", "成功");
                result.put("BODY", body);
                LoopbackServer.replyJson(exchange, result.toJSONString());
            }
        });
    }

    private static JSONObject read(HttpExchange exchange) throws IOException {
        JSONObject request = JSON.parseObject(LoopbackServer.body(exchange));
        REQUESTS.add(request);
        return request;
    }

    /**
     * Saves one direction of a line: its name, end stations, times ("HH:mm:ss"), price in fen,
     * segment id and points, each {latitude, longitude, unifiedId, pointType (0 = station), stationName}.
     */
    public static void saveLine(int subRouteId, int direction, JSONObject line) {
        LINES.put(subRouteId + "/" + direction, line);
    }

    /** Saves a bus running on the line in the given direction. */
    public static void saveBus(int subRouteId, int direction, String latitude, String longitude) {
        JSONObject bus = new JSONObject();
        bus.put("direction", direction);
        bus.put("latitude", latitude);
        bus.put("longitude", longitude);
        JSONArray buses = BUSES.get(String.valueOf(subRouteId));
        if (buses == null) {
            buses = new JSONArray();
            BUSES.put(String.valueOf(subRouteId), buses);
        }
        buses.add(bus);
    }

    /** The request bodies received so far. */
    public static List<JSONObject> requests() {
        return REQUESTS;
    }

    /** Forgets the lines, buses and requests. */
    public static void clear() {
        LINES.clear();
        BUSES.clear();
        REQUESTS.clear();
    }
}
