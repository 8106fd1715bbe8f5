/*
 * Drives each ThirdPartyPlugin action through RunningPage.exec and compares the text answer, which
 * is a status followed by a message, such as "OK OK" or "ERROR {...}". Static fields on PayTask,
 * WXAPIFactory and Platform choose how each payment, share and login ends, and tearDown puts them
 * back so no test inherits another test's choice. Network-backed actions talk to local servers
 * from the stubserver package, which each test starts. Actions that answer later or on other
 * threads are waited for with RunningPage.await, sleeps or a latch. Whether a package named
 * com.tencent.mm is installed is set through the shadow package manager, and it changes both the
 * payment list and login.
 */
package com.torvivo.busapp.framework.cordova.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.fenneLin.views.NativeAdUtil;
import com.miterix.swsdk.decoder.SoundDecoder;
import com.haining.busapp.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tordevia.tangshan.page.TcpsMainActivity;
import com.torvivo.busapp.framework.fragment.RunningPage;
import com.torvivo.busapp.framework.netease.SimpleArticleActivity;
import com.torvivo.busapp.framework.netease.SimplePicSetGalleryActivity;
import com.netease.youliao.newsfeeds.ui.core.details.DefaultMoreVideosActivity;

import cn.sharesdk.framework.Platform;

import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.AdServer;
import stubserver.BusApiServer;
import stubserver.LogServer;
import stubserver.NewsServer;
import stubserver.ResolveServer;
import stubserver.ResourceServer;

/**
 * ThirdPartyPlugin's actions as the page calls them through config.xml's plug-in in the running app.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ThirdPartyPluginTest {
    /**
     * Expected answer for a user cancel; payment, share and login all report cancellation with
     * this same text.
     */
    private static final String CANCEL = "ERROR {\"code\":\"USER_CANCEL\",\"msg\":\"用户取消\"}";

    /**
     * A fresh running app for each test, built in setUp after AdServer is up; exec on it returns a
     * Call whose answer() or results the tests read.
     */
    private RunningPage app;

    @Before
    public void setUp() {
        // the ad SDK asks for its servers when the app starts
        AdServer.start();
        app = new RunningPage();
    }

    @After
    public void tearDown() {
        // These static outcome fields outlive a test, so they are reset to the values the tests
        // rely on at their start: with them, the first ALIPAY payment answers cancel and the first
        // share answers failure.
        PayTask.resultStatus = "6001";
        WXAPIFactory.payResult = -2;
        Platform.result = -1;
        // Ads added by one test would otherwise still be served in the next.
        AdServer.nativeAds.clear();
    }

    /**
     * Registers a package named com.tencent.mm with the shadow package manager, which makes WXPAY
     * appear in the payment list and lets Wechat login pass its install check.
     */
    private void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.activity.getPackageManager()).installPackage(wechat);
    }

    @Test
    public void paymentThroughAlipayAndWeChatAnswersPaidCancelledOrFailed() throws Exception {
        // With nothing installed only ALIPAY is offered, and WXPAY or an unknown channel such as
        // UNIONPAY fails at once instead of waiting.
        assertEquals("OK [\"ALIPAY\"]", app.exec("ThirdPartyPlugin", "getPaymentSupportList").answer());
        assertEquals("ERROR {\"code\":\"PAYMENT_FAILURE\",\"msg\":\"支付失败\"}",
                app.exec("ThirdPartyPlugin", "doPayment", "WXPAY", "{}").answer());
        assertEquals("ERROR {\"code\":\"PAYMENT_FAILURE\",\"msg\":\"支付失败\"}",
                app.exec("ThirdPartyPlugin", "doPayment", "UNIONPAY", "order").answer());

        String order = "out_trade_no=ZF1&total_amount=2.00";
        assertEquals(CANCEL, app.exec("ThirdPartyPlugin", "doPayment", "ALIPAY", order).answer());
        // PayTask.resultStatus picks the ALIPAY outcome: 6001 (the tearDown value) answers cancel,
        // 9000 answers OK and 4000 answers failure.
        PayTask.resultStatus = "9000";
        assertEquals("OK OK", app.exec("ThirdPartyPlugin", "doPayment", "ALIPAY", order).answer());
        PayTask.resultStatus = "4000";
        assertEquals("ERROR {\"code\":\"PAYMENT_FAILURE\",\"msg\":\"支付失败\"}",
                app.exec("ThirdPartyPlugin", "doPayment", "ALIPAY", order).answer());

        installWeChat();
        // substring(3) strips the leading "OK "; once the package is present the list holds two
        // channels.
        assertEquals(2, JSON.parseArray(app.exec("ThirdPartyPlugin", "getPaymentSupportList").answer().substring(3)).size());
        String wx = "{\"appid\":\"wx0\",\"partnerid\":\"1\",\"prepayid\":\"wx1\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"S\"}";
        // Each WXAPIFactory.payResult pairs with the expected answer at the same index: -2 gives
        // cancel, 0 gives OK and -1 gives failure.
        int[] answers = {-2, 0, -1};
        String[] expected = {CANCEL, "OK OK", "ERROR {\"code\":\"PAYMENT_FAILURE\",\"msg\":\"支付失败\"}"};
        for (int i = 0; i < answers.length; i++) {
            WXAPIFactory.payResult = answers[i];
            RunningPage.Call call = app.exec("ThirdPartyPlugin", "doPayment", "WXPAY", wx);
            // doPayment for WXPAY stays pending, so the test waits until an activity start has
            // been recorded and there is an intent to take below.
            assertTrue(RunningPage.await(() -> shadowOf(app.activity.getApplication()).peekNextStartedActivity() != null));
            // WeChat answers by starting the app's WXPayEntryActivity
            Intent fromWeChat = shadowOf(app.activity.getApplication()).getNextStartedActivity();
            // Creating WXPayEntryActivity from that intent delivers payResult back, and only then
            // does the pending call resolve.
            Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).create();
            assertEquals(expected[i], call.answer());
        }
    }

    @Test
    public void shareAndLoginAnswerAsTheShareServiceEnds() throws Exception {
        // Platform.result chooses how sharing ends: -1 (the tearDown value) answers SHARE_FAILURE
        // with code 9, 0 answers OK and 1 answers cancel.
        assertEquals("ERROR {\"code\":\"SHARE_FAILURE\",\"msg\":\"分享失败(9)\"}",
                app.exec("ThirdPartyPlugin", "doOnekeyShare", "线路", "内容", null, "https://bus.example/l/1").answer());
        Platform.result = 0;
        assertEquals("OK OK", app.exec("ThirdPartyPlugin", "doOnekeyShare", "线路", "内容", "https://bus.example/a.png", "https://bus.example/l/1").answer());
        Platform.result = 1;
        assertEquals(CANCEL, app.exec("ThirdPartyPlugin", "doOnekeyShare", "线路", "内容", null, "https://bus.example/l/1").answer());

        // without WeChat installed there is only a toast
        RunningPage.Call noWeChat = app.exec("ThirdPartyPlugin", "doAuthorizedLogin", "Wechat");
        // idle flushes the main looper so any answer would have arrived; the empty results list
        // shows that the call gave none.
        RunningPage.idle();
        assertTrue(noWeChat.results.isEmpty());
        installWeChat();
        // With the package installed, login follows Platform.result: 1 (still set from the share
        // step) cancels, 0 answers the user as JSON with a platform field, and -1 answers
        // AUTH_FAILURE with code 8.
        assertEquals(CANCEL, app.exec("ThirdPartyPlugin", "doAuthorizedLogin", "Wechat").answer());
        Platform.result = 0;
        JSONObject user = JSON.parseObject(app.exec("ThirdPartyPlugin", "doAuthorizedLogin", "Wechat").answer().substring(3));
        assertEquals("Wechat", user.getString("platform"));
        Platform.result = -1;
        assertEquals("ERROR {\"code\":\"AUTH_FAILURE\",\"msg\":\"获取用户信息失败(8)\"}",
                app.exec("ThirdPartyPlugin", "doAuthorizedLogin", "Wechat").answer());
    }

    @Test
    public void recordEventSendsTheEventWithItsValuesAsStrings() throws Exception {
        // Arguments are the event name, the attribute JSON (or null) and a count; for example,
        // line_query with {"n":3} and 2 is logged as "onEvent line_query: {n=3} x2", and null
        // attributes show as {}.
        app.exec("ThirdPartyPlugin", "doRecordEvent", "line_query", "{\"n\":3}", 2);
        app.exec("ThirdPartyPlugin", "doRecordEvent", "open_app", null, 1);
        // Logging may happen after exec returns, so the test waits until both onEvent lines are
        // present before reading the log.
        assertTrue(RunningPage.await(() -> ShadowLog.getLogsForTag("Lotuseed").stream().filter(l -> l.msg.startsWith("onEvent")).count() == 2));
        String events = ShadowLog.getLogsForTag("Lotuseed").toString();
        assertTrue(events, events.contains("onEvent line_query: {n=3} x2"));
        assertTrue(events, events.contains("onEvent open_app: {} x1"));
    }

    @Test
    public void newsListCutsVideosWhenAskedAndDetailsOpenByType() throws Exception {
        // Channel 101 holds one item of each type and 102 holds only a video, so both the cut and
        // the all-video error can be checked.
        NewsServer.clear();
        NewsServer.start();
        NewsServer.putNews("101", "a1", "article", "公交新线路开通");
        NewsServer.putNews("101", "v1", "video", "视频");
        NewsServer.putNews("101", "p1", "picset", "图集");
        NewsServer.putNews("102", "v2", "video", "只有视频");

        // Without the cut all three items of 101 come back; with it the video is dropped and the
        // others keep their order, a1 then p1.
        assertEquals(3, JSON.parseArray(app.exec("ThirdPartyPlugin", "getNewsList", "101", 10, false).answer().substring(3)).size());
        String cut = app.exec("ThirdPartyPlugin", "getNewsList", "101", 10, true).answer();
        assertEquals("[\"a1\",\"p1\"]", JSON.toJSONString(JSON.parseArray(cut.substring(3)).stream().map(o -> ((JSONObject) o).getString("infoId")).toArray()));
        // When the cut leaves nothing the call errors instead of answering an empty list, and an
        // unknown channel errors with its own message.
        assertEquals("ERROR 获取新闻信息失败--->获取的新闻均为视频类新闻", app.exec("ThirdPartyPlugin", "getNewsList", "102", 10, true).answer());
        assertEquals("ERROR 频道不存在", app.exec("ThirdPartyPlugin", "getNewsList", "999", 10, false).answer());

        String[] types = {"article", "picset", "video"};
        Class<?>[] screens = {SimpleArticleActivity.class, SimplePicSetGalleryActivity.class, DefaultMoreVideosActivity.class};
        // Each infoType maps to its own screen, and the class of the started activity is compared
        // for each index.
        for (int i = 0; i < types.length; i++) {
            app.exec("ThirdPartyPlugin", "openNewsDetail", "{\"infoId\":\"d" + i + "\",\"infoType\":\"" + types[i] + "\",\"title\":\"t\"}");
            assertEquals(screens[i].getName(), shadowOf(app.activity).getNextStartedActivity().getComponent().getClassName());
        }
        // An unknown type such as audio starts no screen.
        app.exec("ThirdPartyPlugin", "openNewsDetail", "{\"infoId\":\"d9\",\"infoType\":\"audio\"}");
        assertNull(shadowOf(app.activity).getNextStartedActivity());
        // There were four openNewsDetail calls, counting the audio one, and four click events are
        // expected, so a click is reported for every open.
        assertTrue(RunningPage.await(() -> NewsServer.TRACKS.stream().filter(t -> "click".equals(t.getString("event"))).count() == 4));
    }

    @Test
    public void adInfoIsOffForThisAppAndAdClickReportsALoadedAd() throws Exception {
        // addNativeAd returns the id the ad is served under; the same id is used later for adClick
        // and in the report URL.
        String id = AdServer.addNativeAd("YOUR_AD_APP_ID", "新线路开通", "http://127.0.0.1/ad.png", "http://127.0.0.1/landing");
        Context context = app.activity.getApplication();
        // The test waits until the ibkad_config preferences hold a non-zero
        // server_ips_refresh_time before it makes any ad call.
        assertTrue(RunningPage.await(() -> context.getSharedPreferences("ibkad_config", Context.MODE_PRIVATE).getLong("server_ips_refresh_time", 0) != 0));

        // getAdInfo gives no answer at all: after a short wait and a looper flush its results list
        // is still empty.
        RunningPage.Call adInfo = app.exec("ThirdPartyPlugin", "getAdInfo", "YOUR_AD_APP_ID");
        Thread.sleep(200);
        RunningPage.idle();
        assertTrue(adInfo.results.isEmpty());

        // The ad is loaded directly through NativeAdUtil, with a latch that is released on load
        // and a ten-second cap, before any adClick is tried.
        final CountDownLatch loaded = new CountDownLatch(1);
        NativeAdUtil.getsInstance().requestAd("YOUR_AD_APP_ID", item -> loaded.countDown());
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        // An id that was never loaded starts nothing; the loaded id opens its landing URL, and a
        // click report for that id reaches AdServer.
        app.exec("ThirdPartyPlugin", "adClick", "not-loaded");
        assertNull(shadowOf(app.activity).getNextStartedActivity());
        app.exec("ThirdPartyPlugin", "adClick", id);
        assertEquals("http://127.0.0.1/landing", shadowOf(app.activity).getNextStartedActivity().getDataString());
        assertTrue(RunningPage.await(() -> AdServer.requests.contains("/api/ad/report/click?id=" + id)));
    }

    @Test
    public void ridingCodeIsMadeAfterTheSignedRefreshChainAndRequestsMeanwhileAreTurnedAway() throws Exception {
        BusApiServer.clear();
        BusApiServer.start();
        // The first request stays pending, and a second one sent while it runs is rejected at once
        // with HANDLE_FREQUENTLY rather than queued.
        RunningPage.Call first = app.exec("ThirdPartyPlugin", "riseRidingCode", "6217000011112222");
        assertEquals("ERROR {\"code\":\"HANDLE_FREQUENTLY\",\"msg\":\"操作频繁，请稍等\"}",
                app.exec("ThirdPartyPlugin", "riseRidingCode", "6217000099990000").answer());
        String code = first.answer();
        assertTrue(code, code.startsWith("OK {\"RIDING_CODE\":"));
        // The RIDING_CODE value is Base64, and decoding it must give bytes that begin with FF D8,
        // the JPEG start marker.
        byte[] jpeg = Base64.decode(JSON.parseObject(code.substring(3)).getString("RIDING_CODE"), Base64.DEFAULT);
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // One code costs two requests to BusApiServer; once the first call has ended, another card
        // is served normally and the count reaches four.
        assertEquals(2, BusApiServer.requests().size());
        assertTrue(app.exec("ThirdPartyPlugin", "riseRidingCode", "6217000099990000").answer().startsWith("OK {\"RIDING_CODE\":"));
        assertEquals(4, BusApiServer.requests().size());
    }

    @Test
    public void soundCodesHeardWhileStartedAllReachThePage() throws Exception {
        ResolveServer.start();
        ResourceServer.start();
        LogServer.start();
        shadowOf(app.activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // ResolveServer.hold sets the reply for each heard code: code1 resolves to a url with rid
        // r1 and code2 to a file with rid r2.
        ResolveServer.hold("code1", "{\"type\":\"url\",\"content\":\"https://bus.example/line?id=3\",\"rid\":\"r1\",\"itv\":5,\"flg\":2}");
        ResolveServer.hold("code2", "{\"type\":\"file\",\"file\":\"/stop.txt\",\"rid\":\"r2\"}");

        RunningPage.Call sound = app.exec("ThirdPartyPlugin", "startSoundSDK");
        // The decoder may not be listening yet when exec returns, so code1 is fed again on every
        // poll until the first result arrives.
        assertTrue(RunningPage.await(() -> {
            SoundDecoder.feed("code1", new byte[]{1, 2}, "oifi1");
            return !sound.results.isEmpty();
        }));
        // The same call keeps receiving results: code2 adds a second result and a decoder error
        // adds a third with ERROR status, and the first two each carry their own rid.
        SoundDecoder.feed("code2", new byte[]{3}, "oifi2");
        assertTrue(RunningPage.await(() -> sound.results.size() == 2));
        SoundDecoder.feedError("SDK_RECORD_ERR");
        assertTrue(RunningPage.await(() -> sound.results.size() == 3));
        assertTrue(sound.results.get(0).getStrMessage(), sound.results.get(0).getStrMessage().contains("\"rid\":\"r1\""));
        assertTrue(sound.results.get(1).getStrMessage(), sound.results.get(1).getStrMessage().contains("\"rid\":\"r2\""));
        assertEquals(PluginResult.Status.ERROR.ordinal(), sound.results.get(2).getStatus());

        // After stopSoundSDK a fed code must not reach the page; the sleeps and idle give any late
        // delivery time to show up, and the count stays at 3.
        app.exec("ThirdPartyPlugin", "stopSoundSDK");
        Thread.sleep(300);
        SoundDecoder.feed("code2", new byte[]{3}, "oifi3");
        Thread.sleep(300);
        RunningPage.idle();
        assertEquals(3, sound.results.size());
    }

    @Test
    public void cardRechargeOpensTheCardModuleWithTheUsersSession() throws Exception {
        // The user and session ids travel as extras on the intent that opens TcpsMainActivity, and
        // idle lets that start happen.
        app.exec("ThirdPartyPlugin", "openCardRecharge", "u1", "s1");
        RunningPage.idle();
        Intent intent = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(TcpsMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("u1", intent.getStringExtra("userId"));
        assertEquals("s1", intent.getStringExtra("sessionId"));
    }
}
