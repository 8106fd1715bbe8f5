package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Replacement for the order endpoints of the bus API (host of thirdpayment's
 * OkHttpService.HTTP_URL). order/noaddr/add2 keeps the order it is sent, with the session it came
 * with, and answers its new ORDER_ID; order/payment2 answers the PAYMENT_STR of a held order for
 * the chosen channel (an Alipay order string, or WeChat's pay-request JSON), or an error for an
 * order it does not hold. No money moves: the payment apps are stand-ins too.
 */
public class OrderServer {

    public static final String HOST = "city.example";
    public static final String PATH = "/city-api/order/";
    /** The merchant's WeChat app and account, as the real server holds them. */
    private static final String WX_APP_ID = "wx00000000000000000";
    private static final String WX_PARTNER_ID = "1000000000";

    /** The orders received, by ORDER_ID: the request body, plus SESSION and the PAYMENT chosen. */
    public static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private static final AtomicLong lastId = new AtomicLong(System.currentTimeMillis());

    public static void start() {
        LoopbackServer.start();
        LoopbackServer.route(HOST, PATH + "noaddr/add2", OrderServer::add);
        LoopbackServer.route(HOST, PATH + "payment2", OrderServer::payment);
    }

    private static void add(HttpExchange exchange) throws IOException {
        JSONObject order = read(exchange);
        order.put("SESSION", exchange.getRequestHeaders().getFirst("X-SESSIONID"));
        String orderId = "ZF" + lastId.incrementAndGet();
        orders.put(orderId, order);
        JSONObject body = new JSONObject();
        body.put("ORDER_ID", orderId);
        answer(exchange, "000000", "下单成功", body);
    }

    private static void payment(HttpExchange exchange) throws IOException {
        JSONObject req = read(exchange);
        String orderId = req.getString("ORDER_ID");
        JSONObject order = orderId == null ? null : orders.get(orderId);
        if (order == null) {
            answer(exchange, "300001", "订单不存在", null);
            return;
        }
        String payment = req.getString("PAYMENT");
        order.put("PAYMENT", payment);
        String paymentStr;
        if ("WXPAY".equals(payment)) {
            JSONObject wx = new JSONObject();
            wx.put("appid", WX_APP_ID);
            wx.put("partnerid", WX_PARTNER_ID);
            wx.put("prepayid", "wx" + orderId);
            wx.put("package", "Sign=WXPay");
            wx.put("noncestr", order.getString("OAUTH_NONCE"));
            wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.put("sign", Integer.toHexString(wx.toJSONString().hashCode()).toUpperCase());
            paymentStr = wx.toJSONString();
        } else {
            paymentStr = "out_trade_no=" + orderId + "&total_amount=" + order.get("TOTAL_PRICE")
                    + "&subject=" + order.getString("THIRD_ORDER_ID");
        }
        JSONObject body = new JSONObject();
        body.put("ORDER_ID", orderId);
        body.put("PAYMENT_STR", paymentStr);
        answer(exchange, "000000", "成功", body);
    }

    private static JSONObject read(HttpExchange exchange) throws IOException {
        JSONObject json = JSON.parseObject(LoopbackServer.body(exchange));
        return json == null ? new JSONObject() : json;
    }

    private static void answer(HttpExchange exchange, String rspcd, String rspmsg, JSONObject body) throws IOException {
        JSONObject rsp = new JSONObject();
        rsp.put("RSPCD", rspcd);
        rsp.put("RSPMSG", rspmsg);
        rsp.put("BODY", body);
        LoopbackServer.replyJson(exchange, rsp.toJSONString());
    }
}
