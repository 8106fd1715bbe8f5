/*
 * Checks that a native ad request returns only the ad of the requested channel, and that showing
 * the ad reports it to the server. Two ads under different channel ids are added to the stub.
 * After NativeAdUtil init, the test waits for the server-list refresh timestamp in the
 * "ibkad_config" preferences, then requests the first channel's ad through a latch-backed
 * listener. It compares the returned ad's id, title and picture, then calls show and polls the
 * stub's request log for the show report path carrying that id.
 */
package com.fenneLin.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.AdServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NativeAdUtilTest {

    @Test
    public void requestAdGetsTheChannelsAdAndShowReportsIt() throws Exception {
        AdServer.start();
        String id = AdServer.addNativeAd("YOUR_AD_APP_ID", "新线路开通", "http://127.0.0.1/ad.png", "http://127.0.0.1/landing");
        // Second channel's ad is added so the request must pick by channel id instead of taking
        // any ad the server holds.
        AdServer.addNativeAd("other", "别的渠道", "http://127.0.0.1/other.png", "http://127.0.0.1/other");
        Context app = RuntimeEnvironment.getApplication();
        NativeAdUtil.getsInstance().init(app, "busapp");
        // the ad servers come from the SDK's server-list refresh
        for (int i = 0; i < 200 && app.getSharedPreferences("ibkad_config", Context.MODE_PRIVATE)
                .getLong("server_ips_refresh_time", 0) == 0; i++) {
            Thread.sleep(50);
        }

        // AtomicReference carries the item from the callback thread to the test thread, which
        // reads it after the latch opens.
        final AtomicReference<NativeAdUtil.MNativeAdItem> result = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        NativeAdUtil.getsInstance().requestAd("YOUR_AD_APP_ID", new NativeAdUtil.MNativeAdListener() {
            @Override
            public void onComplete(NativeAdUtil.MNativeAdItem item) {
                result.set(item);
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(id, result.get().getAdId());
        assertEquals("新线路开通", result.get().getAdTitle());
        assertEquals("http://127.0.0.1/ad.png", result.get().getAdPic());

        NativeAdUtil.getsInstance().show(id);
        // The show report goes out asynchronously, so this polls up to 100 times at 50 ms, about
        // five seconds, before the final assertion.
        for (int i = 0; i < 100 && !AdServer.requests.contains("/api/ad/report/show?id=" + id); i++) {
            Thread.sleep(50);
        }
        assertTrue(AdServer.requests.contains("/api/ad/report/show?id=" + id));
    }
}
