package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.sun.net.httpserver.HttpExchange;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tordevia.tangshan.network.ApiClient;
import com.tordevia.tangshan.util.AppDes;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Replacement for the transit-card recharge server of com.tordevia.tangshan (ApiClient.BASE_URL,
 * one path per call). It keeps the cards it has read or been given, the orders, each user's
 * collected cards and the top-up outlets, and answers each request from them. It issues the APDUs
 * the card runs: reading the card (SELECT, card number, balance, monthly file), the phone test, the
 * balance and record reads, and the loads (INITIALIZE / CREDIT FOR LOAD for the e-purse, UPDATE
 * BINARY of the monthly file), and signs the replies that ApiClient checks with ApiClient's own
 * sign text. Payment: an order is paid once OrderServer has handed out the payment string of its
 * third-party order and that channel's payment app stand-in answers paid (the channel's verdict).
 */
public class CardServer {

    public static final String HOST = "tcps.example";
    public static final String PATH = "/tcps/";
    private static final String AID = "A000000632010105";
    private static final String SELECT = "00A4040008" + AID;
    private static final String TERMINAL = "000000000001";
    private static final String[] ENDPOINTS = {"akeyTest", "akeyReport", "readCardApdus", "readCardResult",
            "verifyTicket", "verifyMonthly", "poundage", "applyOrder", "confirmThirdOrder", "payStatus",
            "cancelOrder", "refund", "loadStatus", "collectList", "fillPlaces", "collectAdd", "collectDelete",
            "monthlyInfo", "collectRename", "orderByNo", "cardList", "orderPage", "cardApps", "recordFormat",
            "cpuLoadStep", "monthlyLoadStep"};
    /** Top-up limit of a card, in fen. */
    private static final int CARD_LIMIT = 100000;

    /** Cards by number: CARDNO, WMONEY (fen), CMTYPE, MONTHMONEY, MTSDATE, MTEDATE, YCDATE. */
    public static final Map<String, JSONObject> cards = new ConcurrentHashMap<>();
    /** Orders by ORDERNO, as QueryOrderBean.ORDER lists them, plus USERID. */
    public static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    /** Collected cards: user -> card number -> nickname. */
    public static final Map<String, Map<String, String>> collected = new ConcurrentHashMap<>();
    /** Top-up outlets, as GetFillPlaceBean.NOTICE lists them. */
    public static final List<JSONObject> outlets = new ArrayList<>();
    /** Phone test results: IMEI -> ISOK. */
    public static final Map<String, String> phones = new ConcurrentHashMap<>();
    private static final AtomicLong lastNo = new AtomicLong(System.currentTimeMillis());

    public static void start() {
        LoopbackServer.start();
        for (final String endpoint : ENDPOINTS) {
            LoopbackServer.route(HOST, PATH + endpoint, exchange -> handle(endpoint, exchange));
        }
    }

    private static void handle(String endpoint, HttpExchange exchange) throws IOException {
        JSONObject req = JSON.parseObject(LoopbackServer.body(exchange));
        JSONObject rsp = new JSONObject();
        rsp.put("RETCODE", "9000");
        rsp.put("RETMSG", "成功");
        try {
            answer(endpoint, req, rsp);
        } catch (RuntimeException e) {
            rsp.put("RETCODE", "9900");
            rsp.put("RETMSG", "上传报文参数错误");
        }
        LoopbackServer.replyJson(exchange, rsp.toJSONString());
    }

    private static void answer(String endpoint, JSONObject req, JSONObject rsp) {
        String user = req.getString("USERID");
        JSONObject order = req.getString("ORDERNO") == null ? null : orders.get(req.getString("ORDERNO"));
        switch (endpoint) {
            case "akeyTest":
                rsp.put("UNION", array(object("APDUSXYY", SELECT, "APDUSXF", "805C000204", "TIME", "0.4",
                        "TIMEOVERAPDUSXF", "805C000204")));
                break;
            case "akeyReport":
                phones.put(String.valueOf(req.getString("IMEI")), req.getString("ISOK"));
                break;
            case "readCardApdus":
                rsp.put("OUTAPDU", object("APDU", array(apdu(SELECT, "00"), apdu("00B0950A0A", "01"),
                        apdu("805C000204", "01"), apdu("00B0970006", "01"))));
                break;
            case "readCardResult":
                readCard(req, rsp);
                break;
            case "verifyTicket": {
                JSONObject card = cards.get(req.getString("CARDNO"));
                int money = card == null ? 0 : card.getIntValue("WMONEY");
                boolean ok = card != null && money + req.getIntValue("ORDERMONEY") <= CARD_LIMIT;
                rsp.put("ISOK", ok ? "1" : "0");
                rsp.put("RETMSG", card == null ? "卡号不存在" : ok ? "可以充值" : "充值后余额超出上限");
                break;
            }
            case "verifyMonthly": {
                boolean ok = cards.containsKey(req.getString("CARDNO"))
                        && req.getString("SDATE").compareTo(req.getString("EDATE")) <= 0;
                rsp.put("ISOK", ok ? "1" : "0");
                rsp.put("RETMSG", ok ? "可以充值" : "月份不正确");
                break;
            }
            case "poundage":
                rsp.put("POUNDAGE", "0");
                break;
            case "applyOrder":
                applyOrder(req, rsp);
                break;
            case "confirmThirdOrder":
                if (order == null) {
                    fail(rsp, "9001", "订单不存在");
                } else {
                    order.put("THIRDORDERNO", req.getString("THIRDORDERNO"));
                }
                break;
            case "payStatus":
                if (order == null) {
                    fail(rsp, "9001", "订单不存在");
                } else {
                    rsp.put("PAYISOK", payState(order));
                }
                break;
            case "cancelOrder":
                if (order == null) {
                    fail(rsp, "9001", "订单不存在");
                } else if (!"0".equals(payState(order))) {
                    fail(rsp, "9216", "订单不可取消");
                    rsp.put("PAYISOK", payState(order));
                } else {
                    order.put("ORDERSTATE", "7");
                }
                break;
            case "refund":
                if (order == null || !"1".equals(order.getString("ORDERSTATE"))) {
                    fail(rsp, "9217", "该订单不可申请退款");
                } else {
                    order.put("ORDERSTATE", "9");
                    rsp.put("RETMSG", "退款申请已提交");
                }
                break;
            case "loadStatus":
                if (order == null) {
                    fail(rsp, "9001", "订单不存在");
                } else {
                    payState(order);
                    rsp.put("STATE", "1".equals(order.getString("ORDERSTATE")) ? "1" : "0");
                    rsp.put("CARDNO", order.getString("CARDNO"));
                    rsp.put("PAYTIME", order.getString("PAYTIME"));
                    sign(rsp, "STATE", "CARDNO", "PAYTIME");
                }
                break;
            case "collectList": {
                JSONArray list = new JSONArray();
                for (Map.Entry<String, String> card : collection(user).entrySet()) {
                    list.add(object("CARDNO", card.getKey(), "NICKNAME", card.getValue()));
                }
                if (list.isEmpty()) {
                    fail(rsp, "9100", "没有收藏的卡号");
                }
                rsp.put("CARDS", list);
                break;
            }
            case "collectAdd":
                collection(user).put(req.getString("CARDNO"), "");
                rsp.put("RETMSG", "收藏成功");
                break;
            case "collectDelete":
                collection(user).remove(req.getString("CARDNO"));
                rsp.put("RETMSG", "删除成功");
                break;
            case "collectRename":
                collection(user).put(req.getString("CARDNO"), req.getString("NICKNAME"));
                rsp.put("RETMSG", "修改成功");
                break;
            case "fillPlaces":
                synchronized (outlets) {
                    rsp.put("COUNT", String.valueOf(outlets.size()));
                    rsp.put("NOTICE", new JSONArray(new ArrayList<Object>(outlets)));
                }
                break;
            case "monthlyInfo": {
                JSONObject card = cards.get(req.getString("CARDNO"));
                if (card == null) {
                    fail(rsp, "9101", "卡号不存在");
                } else {
                    for (String key : new String[]{"MONTHMONEY", "MTSDATE", "MTEDATE", "YCDATE"}) {
                        rsp.put(key, card.getString(key));
                    }
                }
                break;
            }
            case "orderByNo":
                if (order == null) {
                    fail(rsp, "9001", "订单不存在");
                } else {
                    payState(order);
                    rsp.put("ORDER", array(order));
                }
                break;
            case "cardList": {
                JSONArray list = new JSONArray();
                List<String> seen = new ArrayList<>();
                for (JSONObject o : userOrders(user, null)) {
                    if (!seen.contains(o.getString("CARDNO"))) {
                        seen.add(o.getString("CARDNO"));
                        String nick = collection(user).get(o.getString("CARDNO"));
                        list.add(object("CARDNO", o.getString("CARDNO"), "NICKNAME", nick == null ? "" : nick));
                    }
                }
                rsp.put("RETMSG", list.isEmpty() ? "卡号查询为空" : "成功");
                rsp.put("CARDAllCOUNT", String.valueOf(list.size()));
                rsp.put("CARDS", list);
                break;
            }
            case "orderPage": {
                List<JSONObject> all = userOrders(user, req.getString("CARDNO"));
                int size = req.getIntValue("PAGESIZE");
                int from = (req.getIntValue("PAGE") - 1) * size;
                rsp.put("RETMSG", from >= all.size() ? "订单查询为空" : "成功");
                rsp.put("ORDERAllCOUNT", String.valueOf(all.size()));
                rsp.put("ORDER", new JSONArray(new ArrayList<Object>(all.subList(Math.min(from, all.size()),
                        Math.min(from + size, all.size())))));
                break;
            }
            case "cardApps":
                // the e-purse application: SELECT, last record, card number, balance (Chip.getArrayL's layout)
                rsp.put("APDUS", array(app(SELECT, "0", "1", "1"), app("00B201C417", "1", "1", "2"),
                        app("00B0950A0A", "1", "1", "3"), app("805C000204", "2", "0", "4")));
                break;
            case "recordFormat": {
                StringBuilder apdus = new StringBuilder(SELECT);
                for (int i = 1; i <= 10; i++) {
                    apdus.append(",00B2").append(String.format("%02X", i)).append("C400");
                }
                rsp.put("UNION", array(object("APDUS", apdus.toString(), "TNUM", "0,4", "TMONEY", "10,18",
                        "TTYPE", "18,20", "TTER", "20,32", "TTIME", "32,46")));
                break;
            }
            case "cpuLoadStep":
                cpuLoad(req, rsp, order);
                break;
            case "monthlyLoadStep":
                monthlyLoad(req, rsp, order);
                break;
            default:
                fail(rsp, "9900", "上传报文参数错误");
        }
    }

    /** The card's answers to the read APDUs of readCardApdus. */
    private static void readCard(JSONObject req, JSONObject rsp) {
        Map<String, String> data = inApdus(req);
        String serial = data.get("00B0950A0A");
        String balance = data.get("805C000204");
        if (serial == null || balance == null) {
            fail(rsp, "9002", "读卡失败，请重新贴卡");
            return;
        }
        JSONObject card = issue(serial.substring(1));
        card.put("WMONEY", String.valueOf(Integer.parseInt(balance, 16)));
        String month = data.get("00B0970006");
        if (month != null) {
            card.put("MTSDATE", month.substring(0, 6));
            card.put("MTEDATE", month.substring(6, 12));
        }
        rsp.putAll(card);
        rsp.put("MONEYALLOW", "1");
        rsp.put("MONTHALLOW", "");
        rsp.put("MTMONTHBALANCE", "0");
        rsp.put("MTTOTALBALANCE", "0");
    }

    /** The card of that number, known from now on (the operator issues every card of the city). */
    public static JSONObject issue(String cardNo) {
        return cards.computeIfAbsent(cardNo, no -> object("CARDNO", no, "WMONEY", "0", "CMTYPE", "01",
                "MONTHMONEY", "60#90#120", "MTSDATE", "000000", "MTEDATE", "000000", "YCDATE", ""));
    }

    private static void applyOrder(JSONObject req, JSONObject rsp) {
        String user = req.getString("USERID");
        int unpaid = 0;
        for (JSONObject o : userOrders(user, null)) {
            if ("0".equals(o.getString("ORDERSTATE"))) {
                unpaid++;
            }
        }
        if (unpaid >= 3) {
            fail(rsp, "9212", "下单次数达到上限");
            return;
        }
        String orderNo = "TS" + lastNo.incrementAndGet();
        JSONObject order = object("ORDERNO", orderNo, "USERID", user, "CARDNO", req.getString("CARDNO"),
                "CITYNO", req.getString("CITYNO"), "ORDERMONEY", String.valueOf(req.getIntValue("ORDERMONEY") / 100),
                "ORDERSTATE", "0", "ORDERTIME", now(), "ORDERTYPE", req.getString("ORDERTYPE"),
                "PAYTIME", "", "FINISHTIME", "", "SUPPLYTIME", "", "POUNDAGE", req.getString("POUNDAGE"),
                "PAYTYPE", req.getString("PAYTYPE"), "SUPPLYTYPE", req.getString("MONTHTYPE"), "THIRDORDERNO", "",
                "SDATE", req.getString("SDATE"), "EDATE", req.getString("EDATE"),
                "MONTHMONEYTYPE", req.getString("MONTHMONEYTYPE"));
        orders.put(orderNo, order);
        rsp.put("ORDERNO", orderNo);
        sign(rsp, "ORDERNO");
    }

    /** "0" no third-party order yet, "2" waiting for payment, "1" paid; a paid order becomes state 1. */
    private static String payState(JSONObject order) {
        String third = order.getString("THIRDORDERNO");
        JSONObject thirdOrder = third == null ? null : OrderServer.orders.get(third);
        if (thirdOrder == null) {
            return "0";
        }
        if ("0".equals(order.getString("ORDERSTATE")) && !paid(thirdOrder.getString("PAYMENT"))) {
            return "2";
        }
        if ("0".equals(order.getString("ORDERSTATE"))) {
            order.put("ORDERSTATE", "1");
            order.put("PAYTIME", now());
        }
        return "1";
    }

    /** The payment channel's verdict on a trade it was handed: the payment app stand-ins decide it. */
    private static boolean paid(String payment) {
        return "WXPAY".equals(payment) ? WXAPIFactory.payResult == 0
                : "ALIPAY".equals(payment) && "9000".equals(PayTask.resultStatus);
    }

    /** Loads the e-purse: step 0 initialize, step 1 credit, then the card's answer closes the order. */
    private static void cpuLoad(JSONObject req, JSONObject rsp, JSONObject order) {
        int step = req.getIntValue("STEP");
        if (order == null || !"1".equals(order.getString("ORDERSTATE"))
                || !order.getString("CARDNO").equals(req.getString("CARDNO"))) {
            fail(rsp, "9703", "该订单不能充值到此卡");
            return;
        }
        int before = req.getIntValue("CMONEY");
        int amount = req.getIntValue("ORDERMONEY");
        rsp.put("QMONEY", String.valueOf(before));
        rsp.put("HMONEY", String.valueOf(before + amount));
        rsp.put("SERNO", step == 0 ? String.valueOf(lastNo.incrementAndGet()) : req.getString("SERNO"));
        if (step == 0) {
            rsp.put("STEP", "1");
            rsp.put("OUTAPDU", object("LASTAPDU", "00", "APDU", array(out(SELECT, "00"),
                    out("805000020B01" + String.format("%08X", amount) + TERMINAL + "10", "01"))));
        } else if (step == 1) {
            rsp.put("STEP", "2");
            String time = now();
            rsp.put("OUTAPDU", object("LASTAPDU", "01", "APDU",
                    array(out("805200000B" + time.substring(0, 8) + time.substring(8, 14) + "00000000" + "04", "01"))));
        } else if (succeeded(req)) {
            rsp.put("STEP", String.valueOf(step));
            finish(order);
        } else {
            fail(rsp, "9704", "写卡失败");
        }
        sign(rsp, "RETCODE", "STEP", "QMONEY", "HMONEY", "SERNO");
    }

    /** Loads monthly tickets: writes the paid months into the card's monthly file. */
    private static void monthlyLoad(JSONObject req, JSONObject rsp, JSONObject order) {
        int step = req.getIntValue("STEP");
        if (order == null || !"1".equals(order.getString("ORDERSTATE"))
                || !order.getString("CARDNO").equals(req.getString("CARDNO"))) {
            fail(rsp, "9703", "该订单不能充值到此卡");
            return;
        }
        rsp.put("SERNO", step == 0 ? String.valueOf(lastNo.incrementAndGet()) : req.getString("SERNO"));
        if (step == 0) {
            rsp.put("STEP", "1");
            rsp.put("OUTAPDU", object("LASTAPDU", "00", "APDU", array(out(SELECT, "00"))));
        } else if (step == 1) {
            // the app posts once per APDU of the last batch: it holds one
            rsp.put("STEP", "2");
            rsp.put("OUTAPDU", object("LASTAPDU", "01", "APDU",
                    array(out("00D6970006" + req.getString("SDATE") + req.getString("EDATE"), "01"))));
        } else if (succeeded(req)) {
            rsp.put("STEP", String.valueOf(step));
            JSONObject card = cards.get(order.getString("CARDNO"));
            if (card != null) {
                card.put("MTSDATE", req.getString("SDATE"));
                card.put("MTEDATE", req.getString("EDATE"));
            }
            finish(order);
        } else {
            fail(rsp, "9704", "写卡失败");
        }
        sign(rsp, "RETCODE", "STEP", "SERNO");
    }

    private static boolean succeeded(JSONObject req) {
        JSONObject in = req.getJSONObject("INAPDU");
        JSONArray list = in == null ? null : in.getJSONArray("");
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            if (!"9000".equals(list.getJSONObject(i).getString("APDUSW"))) {
                return false;
            }
        }
        return true;
    }

    private static void finish(JSONObject order) {
        order.put("ORDERSTATE", "2");
        order.put("FINISHTIME", now());
        order.put("SUPPLYTIME", order.getString("FINISHTIME"));
        JSONObject card = cards.get(order.getString("CARDNO"));
        if (card != null && "0".equals(order.getString("SUPPLYTYPE"))) {
            card.put("WMONEY", String.valueOf(card.getIntValue("WMONEY") + order.getIntValue("ORDERMONEY") * 100));
        }
    }

    /** INAPDU's answers by the APDU sent. */
    private static Map<String, String> inApdus(JSONObject req) {
        Map<String, String> data = new LinkedHashMap<>();
        JSONObject in = req.getJSONObject("INAPDU");
        JSONArray list = in == null ? null : in.getJSONArray("");
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject apdu = list.getJSONObject(i);
            if ("9000".equals(apdu.getString("APDUSW"))) {
                data.put(apdu.getString("APDUDATA"), apdu.getString("RETDATA"));
            }
        }
        return data;
    }

    private static List<JSONObject> userOrders(String user, String cardNo) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : orders.values()) {
            if (String.valueOf(user).equals(o.getString("USERID")) && (cardNo == null || cardNo.isEmpty()
                    || cardNo.equals(o.getString("CARDNO")))) {
                payState(o);
                list.add(o);
            }
        }
        list.sort((a, b) -> b.getString("ORDERNO").compareTo(a.getString("ORDERNO")));
        return list;
    }

    private static Map<String, String> collection(String user) {
        return collected.computeIfAbsent(String.valueOf(user), u -> new LinkedHashMap<>());
    }

    /** SIGN over the given reply fields, as ApiClient checks it. */
    private static void sign(JSONObject rsp, String... keys) {
        try {
            org.json.JSONObject signed = new org.json.JSONObject();
            for (String key : keys) {
                signed.put(key, rsp.getString(key));
            }
            rsp.put("SIGN", AppDes.MD5(ApiClient.buildSignSource(signed, new String[]{})));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void fail(JSONObject rsp, String code, String msg) {
        rsp.put("RETCODE", code);
        rsp.put("RETMSG", msg);
    }

    private static JSONObject apdu(String apdu, String flag) {
        return object("APDUDATA", apdu, "DATAFLAG", flag);
    }

    private static JSONObject out(String apdu, String flag) {
        return object("APDUDATA", apdu, "DATAFLAG", flag, "RETSW", "9000");
    }

    private static JSONObject app(String apdu, String type, String flag, String seq) {
        return object("AID", AID, "APDU", apdu, "TYPE", type, "FLAG", flag, "SEQ", seq);
    }

    private static JSONObject object(Object... pairs) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) {
            o.put((String) pairs[i], pairs[i + 1]);
        }
        return o;
    }

    private static JSONArray array(Object... items) {
        JSONArray a = new JSONArray();
        for (Object item : items) {
            a.add(item);
        }
        return a;
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }
}
