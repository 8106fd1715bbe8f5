package com.torvivo.busapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.torvivo.busapp.activity.MainActivity;
import com.torvivo.busapp.activity.NewGuideActivity;
import com.torvivo.busapp.framework.EasySWApp;
import com.torvivo.busapp.framework.fragment.TabFragment;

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

/**
 * The start command: {@code mvn -B test -Dtest=StartApp}. Boots the app as the launcher does, with the
 * replacement servers up, twice (the first run and a later one with a splash ad on the bus API), and
 * prints each screen reached and the page loaded in the main shell. Not a test: surefire runs it only
 * when named.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartApp {

    @BeforeClass
    public static void startServers() {
        BusApiServer.clear();
        BusApiServer.start();
        AdServer.start();
    }

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);

        System.out.println("== first run");
        run(launcher);
        System.out.println("== later run, the bus API holding a splash ad");
        BusApiServer.saveAd("app_splash_screen_page", "https://api.busapp.example/splash.png",
                "https://api.busapp.example/ad.html", null, null);
        run(launcher);
    }

    /** Follows the started activities from the launcher to the main shell, as a user who waits. */
    private static void run(Intent intent) throws Exception {
        while (true) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("screen: " + type.getSimpleName());
            if (activity instanceof MainActivity) {
                printPage((MainActivity) activity);
                return;
            }
            if (activity instanceof NewGuideActivity) {
                activity.findViewById(R.id.btn_start).performClick();
            }
            Object ad = null;
            for (int i = 0; i < 100 && (intent = shadowOf(activity).getNextStartedActivity()) == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                if (ad == null && activity.findViewById(R.id.img_ad) != null
                        && (ad = activity.findViewById(R.id.img_ad).getTag()) != null) {
                    System.out.println("  splash ad shown, a click opens " + ad);
                }
            }
        }
    }

    private static void printPage(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment top = ((EasySWApp) activity.getApplication()).getFragmentManager().getTopFragment();
        System.out.println("  page: " + top.getClass().getSimpleName());
        if (top instanceof TabFragment) {
            top = top.getChildFragmentManager().findFragmentById(R.id.fl_fragment_content);
        }
        WebView webView = top.getView().findViewById(R.id.page_webView);
        System.out.println("  loaded: " + shadowOf(webView).getLastLoadedUrl());
    }
}
