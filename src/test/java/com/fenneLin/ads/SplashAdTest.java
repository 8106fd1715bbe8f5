/*
 * Checks that each splash ad request takes the next screen ad the stub server holds, in the order
 * the ads were added. The test adds two ads to the "splash" slot, initializes the SDK and waits
 * until the SDK's server-list refresh writes its timestamp to the SDK preferences. Then each of
 * two SplashAd requests must report through its listener that the ad should show. It must also
 * carry that ad's picture, the skip label and the timeout, and leave the stored screen sequence
 * one past the ad it used.
 */
package com.fenneLin.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenneLin.sdk.AdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.AdServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SplashAdTest {

    @Test
    public void getAdsTakesTheScreenAdOfTheDaysSequence() throws Exception {
        AdServer.start();
        AdServer.addScreenAd("splash", "第一个", "http://127.0.0.1/s1.png", "http://127.0.0.1/one");
        AdServer.addScreenAd("splash", "第二个", "http://127.0.0.1/s2.png", "http://127.0.0.1/two");
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences sp = app.getSharedPreferences(AdSdk.PREFS_NAME, Context.MODE_PRIVATE);
        AdSdk.init(app);
        // Polls up to 200 times at 50 ms, about ten seconds, because the refresh runs off the test
        // thread and an earlier request would not yet have an ad server.
        for (int i = 0; i < 200 && sp.getLong("server_ips_refresh_time", 0) == 0; i++) {
            Thread.sleep(50);
        }

        for (int seq = 1; seq <= 2; seq++) {
            // One-element array and latch let the anonymous listener hand its result to the test
            // thread, which reads it only after the latch opens.
            final boolean[] shown = new boolean[1];
            final CountDownLatch done = new CountDownLatch(1);
            SplashAd splashAd = new SplashAd("busapp", "splash", new SplashAd.SplashAdListener() {
                @Override
                public void onSplashAdLoadComplete(boolean shouldShow) {
                    shown[0] = shouldShow;
                    done.countDown();
                }
            });
            splashAd.GetAds();
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertTrue(shown[0]);
            assertEquals("http://127.0.0.1/s" + seq + ".png", splashAd.getAdItem().getAd_pic());
            assertEquals("跳过", splashAd.getAdItem().getSkip());
            // 3000 ms rounded up to the next multiple of 360, plus 20
            assertEquals(3260, splashAd.getAdItem().getTimeOut());
            // After ad seq is used the stored sequence is seq + 1, so 2 after the first pass and 3
            // after the second.
            assertEquals(seq + 1, sp.getInt("app_screen_seq", 0));
        }
    }
}
