/*
 * Runs the payment service against OrderServer: each test pre-orders with a session, then pays
 * with an order id and a pay way, and the listener methods write one result string that await()
 * polls for. PayTask.resultStatus and WXAPIFactory.payResult decide what the Alipay and WeChat
 * calls report; setUp resets both, clears WXPayChannel's static API and starts the server. Results
 * read preorder:id, paid:info, cancelled or failure:code:message, so each case is checked with one
 * string comparison.
 */
package com.torvivo.thirdpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.haining.busapp.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torvivo.commom.user.MainSetting;
import com.torvivo.thirdpayment.model.ThirdPayReq;
import com.torvivo.thirdpayment.payment.PayStatusListener;
import com.torvivo.thirdpayment.payment.PreOrderListener;
import com.torvivo.thirdpayment.payment.WXPayChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.LoopbackServer;
import stubserver.OrderServer;

/** Pre-order and pay as the card-recharge pages do, against OrderServer and the payment stand-ins. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ThirdPaymentServiceTest implements PreOrderListener, PayStatusListener {

    private Activity activity;
    /**
     * Written by the listener callbacks, which may run off the test thread, and read by await's
     * polling loop; volatile makes each write visible to that loop, and null means no callback
     * yet.
     */
    private volatile String result;

    @Before
    public void setUp() throws Exception {
        OrderServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Defaults for every test: Alipay status 6001 and WeChat result -2, both of which the
        // tests below expect to end as cancelled.
        PayTask.resultStatus = "6001";
        WXAPIFactory.payResult = -2;
        // a new process: WXPayChannel keeps its WeChat API (and the activity it was made with) statically
        Field wxApi = WXPayChannel.class.getDeclaredField("wxApi");
        wxApi.setAccessible(true);
        wxApi.set(null, null);
    }

    @Test
    public void alipayPaidReportsTheServersOrder() throws Exception {
        // 9000 makes the Alipay call succeed; the server's order then holds the session, the third
        // order id, the price and the payment type that were sent.
        PayTask.resultStatus = "9000";
        String orderId = preOrderId("session-1");
        assertEquals("paid:" + orderId, pay(orderId, "ALIPAY"));
        JSONObject order = OrderServer.orders.get(orderId);
        assertEquals("session-1", order.getString("SESSION"));
        assertEquals("card-7", order.getString("THIRD_ORDER_ID"));
        assertEquals(30, order.getIntValue("TOTAL_PRICE"));
        assertEquals("ALIPAY", order.getString("PAYMENT"));
    }

    @Test
    public void alipayCancelledFailedOrPending() throws Exception {
        // Under the default 6001 the first payment is cancelled; 4000 and 8000 map to payment
        // failure and unknown status, each with an empty message.
        String orderId = preOrderId("session-1");
        assertEquals("cancelled", pay(orderId, "ALIPAY"));
        PayTask.resultStatus = "4000";
        assertEquals("failure:PAYMENT_FAILURE:", pay(orderId, "ALIPAY"));
        PayTask.resultStatus = "8000";
        assertEquals("failure:PAYMENT_UNKNOWN_STATUS:", pay(orderId, "ALIPAY"));
    }

    @Test
    public void wechatPaidCancelledOrFailed() throws Exception {
        // Registering the WeChat package makes the installed check pass; without it the channel
        // fails as in the next test.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        String orderId = preOrderId("session-1");
        WXAPIFactory.payResult = 0;
        assertEquals("paid:" + orderId, pay(orderId, "WXPAY"));
        assertEquals("WXPAY", OrderServer.orders.get(orderId).getString("PAYMENT"));
        WXAPIFactory.payResult = -2;
        assertEquals("cancelled", pay(orderId, "WXPAY"));
        WXAPIFactory.payResult = -1;
        // -1 is reported with its numeric code and a null message.
        assertEquals("failure:-1:null", pay(orderId, "WXPAY"));
    }

    @Test
    public void wechatNotInstalledFailsWithAHint() throws Exception {
        String orderId = preOrderId("session-1");
        assertEquals("failure:PAYMENT_FAILURE:支付失败", pay(orderId, "WXPAY"));
        // The hint toast may appear after the failure callback, so poll up to 200 times with a 10
        // ms sleep, idling the main looper each round.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderTheServerDoesNotHoldFails() throws Exception {
        // Set on the service directly since no pre-order runs here; ZF0 is an id OrderServer does
        // not hold, answered with code 300001.
        ThirdPaymentService.getInstance().setSESSION_ID("session-1");
        assertEquals("failure:300001:订单不存在", pay("ZF0", "ALIPAY"));
    }

    @Test
    public void httpAndNetworkErrorsReachOnFailure() throws Exception {
        String add = OrderServer.PATH + "noaddr/add2";
        // Replaces the pre-order route: a 403 becomes FORBIDDEN403 with the body as message, a 502
        // keeps its number, and a connection closed without a reply becomes NETWORK404.
        LoopbackServer.route(OrderServer.HOST, add, exchange -> LoopbackServer.reply(exchange, 403, "text/plain", "no session".getBytes("UTF-8")));
        assertEquals("failure:FORBIDDEN403:no session", preOrder("session-1"));
        LoopbackServer.route(OrderServer.HOST, add, exchange -> LoopbackServer.reply(exchange, 502, "text/plain", "bad gateway".getBytes("UTF-8")));
        assertEquals("failure:502:bad gateway", preOrder("session-1"));
        LoopbackServer.route(OrderServer.HOST, add, exchange -> exchange.close());
        assertEquals("failure:NETWORK404:网络异常，请重试", preOrder("session-1"));
    }

    @Test
    public void storedSessionGoesFirstAndMissingInputsSendNothing() throws Exception {
        // With no session given and none stored, the pre-order fails before any request, with an
        // empty code.
        assertEquals("failure::Missing SessionId", preOrder(null));
        // A stored session takes precedence over the one on the request: session-1 is passed, but
        // stored-session reaches the server.
        MainSetting.setValue(activity, "XIAOBUSESSION", "stored-session");
        String orderId = preOrderId("session-1");
        assertEquals("stored-session", OrderServer.orders.get(orderId).getString("SESSION"));
        // An empty order id and an unknown pay way are both rejected with an empty code.
        assertEquals("failure::订单号为空，请传入正确的订单号", pay("", "ALIPAY"));
        assertEquals("failure::支付方式错误", pay(orderId, "UNIONPAY"));
    }

    /**
     * Pre-orders and strips the preorder: prefix to get the order id; any other result fails the
     * assertion with the result as its message.
     */
    private String preOrderId(String session) throws Exception {
        String preorder = preOrder(session);
        assertTrue(preorder, preorder.startsWith("preorder:"));
        return preorder.substring("preorder:".length());
    }

    private String preOrder(String session) throws Exception {
        // The same request every time: third order id card-7 and total price 30, which the paid
        // test finds on the server's order.
        ThirdPayReq req = new ThirdPayReq("card-7", "pcard_recharge_30", 30, "ALIPAY");
        req.setSESSION_ID(session);
        ThirdPaymentService.getInstance().doPreOreder(activity, true, req, this);
        return await();
    }

    private String pay(String orderId, String payway) throws Exception {
        ThirdPaymentService.getInstance().doPayment(activity, true, orderId, payway, this);
        return await();
    }

    /** Waits for a listener call; when the WeChat stand-in starts WXPayEntryActivity, the system's part is to create it. */
    private String await() throws Exception {
        // Polls up to 1500 times with a 10 ms sleep (about 15 s). Each round idles the main looper
        // and, when the service has started an activity, builds WXPayEntryActivity from that
        // intent and creates it, so the WeChat result can reach the listener.
        for (int i = 0; i < 1500 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                Robolectric.buildActivity(WXPayEntryActivity.class, started).create();
            }
            Thread.sleep(10);
        }
        // result is cleared before returning so the next call waits for a fresh callback; on
        // timeout the answer is null.
        String answer = result;
        result = null;
        return answer;
    }

    @Override
    public void onPreorder(String orderId) {
        result = "preorder:" + orderId;
    }

    @Override
    public void onSucceed(String info) {
        result = "paid:" + info;
    }

    @Override
    public void onCancel() {
        result = "cancelled";
    }

    @Override
    public void onFailure(String errCode, String errMessage) {
        result = "failure:" + errCode + ":" + errMessage;
    }
}
