/*
 * Runs the splash screen on a first run and on later runs. A first run goes straight to the guide.
 * A later run shows a current ad from the bus API, or else a native ad from the ad server, or else
 * nothing, and each path ends by starting MainActivity. The stub servers hold static state, so
 * each later-run test first clears the ads it does not want, and the native-ad test removes its
 * own ad when it is done.
 */
package com.torvivo.busapp.activity.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.torvivo.busapp.R;
import com.torvivo.busapp.activity.MainActivity;
import com.torvivo.busapp.activity.NewGuideActivity;
import com.torvivo.commom.user.MainSetting;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;

import stubserver.AdServer;
import stubserver.BusApiServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SplashActivityTest {

    /**
     * The ad position the splash asks the bus API for; ads saved under any other position must not
     * be shown.
     */
    private static final String POSITION = "app_splash_screen_page";

    @BeforeClass
    public static void startServers() {
        // before the Application starts: its ad SDK init asks ip.server.example for the ad servers
        BusApiServer.start();
        AdServer.start();
    }

    /** A later run: the first-open flag is cleared and the ad SDK knows its servers. */
    private static Context laterRun() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        MainSetting.setAppOpenFirst(app, false);
        // Polls for up to 200 rounds of 50 ms, ten seconds in all, until the ad SDK's background
        // server lookup records a refresh time. Only then is the server list in its preferences
        // read.
        for (int i = 0; i < 200 && app.getSharedPreferences("ibkad_config", Context.MODE_PRIVATE)
                .getLong("server_ips_refresh_time", 0) == 0; i++) {
            Thread.sleep(50);
        }
        // the ad SDK calls no server but the replacement's
        assertEquals("[\"127.0.0.1\"]", app.getSharedPreferences("ibkad_config", Context.MODE_PRIVATE)
                .getString("server_ips", null));
        return app;
    }

    private static void waitUntilVisible(View view) throws InterruptedException {
        // Polls for up to ten seconds and idles the main looper each round, so that ad-loading
        // callbacks posted there can run. On timeout it simply returns, and the caller's
        // assertions report the failure.
        for (int i = 0; i < 200 && view.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String next(SplashActivity splash) {
        // getNextStartedActivity removes the intent it returns, so a later call sees only later
        // starts; null means nothing was started.
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstRunOpensTheGuideWhichEndsInTheMainShell() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent guide = shadowOf(splash).getNextStartedActivity();
        assertEquals(NewGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Starting the splash once clears the first-open flag, so the next launch counts as a
        // later run.
        assertFalse(MainSetting.getAppOpenFirst(splash));

        NewGuideActivity guideActivity = Robolectric.buildActivity(NewGuideActivity.class, guide).setup().get();
        guideActivity.findViewById(R.id.btn_start).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(guideActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLiveServerAdIsShownAndTheCountdownOpensTheMainShell() throws Exception {
        laterRun();
        BusApiServer.clear();
        // Of the three ads under POSITION, the old one's date window has already ended and the
        // next one's has not yet begun. That leaves ad.png as the only current ad, so it must be
        // the one shown, with its click target in the tag.
        BusApiServer.saveAd(POSITION, "https://api.busapp.example/old.png", "https://api.busapp.example/old.html", "2020-01-01", "2020-12-31");
        BusApiServer.saveAd(POSITION, "https://api.busapp.example/ad.png", "https://api.busapp.example/ad.html", "2020-01-01", null);
        BusApiServer.saveAd(POSITION, "https://api.busapp.example/next.png", "https://api.busapp.example/next.html", "2999-01-01", null);
        // A current ad under another position, which the request by position name must leave out.
        BusApiServer.saveAd("other_page", "https://api.busapp.example/o.png", "https://api.busapp.example/o.html", null, null);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View ad = splash.findViewById(R.id.img_ad);
        waitUntilVisible(ad);

        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("https://api.busapp.example/ad.html", ad.getTag());
        assertEquals(POSITION, BusApiServer.requests().get(0).getString("EN_NAME"));
        assertNotNull(BusApiServer.requests().get(0).getString("SIGN"));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_jump).getVisibility());
        // the countdown, not the 3-second timeout, ends the ad
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Nothing is started after one second, and MainActivity is started three seconds later, so
        // the countdown ends somewhere between those two points.
        assertEquals(null, next(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutAServerAdTheNativeAdIsShownAndItsClickGoesToTheMainShell() throws Exception {
        laterRun();
        BusApiServer.clear();
        // With the bus API emptied, the splash falls back to the ad server, and the native ad's id
        // becomes the ad view's tag.
        String id = AdServer.addNativeAd("YOUR_AD_APP_ID", "新线路开通", "http://127.0.0.1/ad.png", "http://127.0.0.1/landing");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View ad = splash.findViewById(R.id.img_ad);
        waitUntilVisible(ad);
        assertEquals(id, ad.getTag());

        ad.performClick();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(id, main.getStringExtra("gotoad"));
        // The ad server's list is static and shared by every test in the class, so it is emptied
        // here for the tests that run later.
        AdServer.nativeAds.clear();
    }

    @Test
    public void withNoAdAtAllTheMainShellOpens() throws Exception {
        laterRun();
        BusApiServer.clear();
        AdServer.nativeAds.clear();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits up to ten seconds for the splash to finish on its own, idling the looper each
        // round.
        for (int i = 0; i < 200 && !splash.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the native-ad error or, at the latest, the 3-second timeout
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), next(splash));
        // The ad view stays hidden when no ad arrives.
        assertEquals(View.GONE, splash.findViewById(R.id.img_ad).getVisibility());
    }
}
