/*
 * Exercises the main shell's page stack. A start URL opens its page above the root, a URL sent to
 * the running activity is pushed on the stack, and back either pops a page or, at the root, shows
 * the tabs with an exit prompt. Both tests read the app-wide page manager and the URL each page's
 * WebView last loaded.
 */
package com.torvivo.busapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.torvivo.busapp.R;
import com.torvivo.busapp.framework.EasySWApp;
import com.torvivo.busapp.framework.fragment.FragmentManager;
import com.torvivo.busapp.framework.fragment.SimplePageFragment;
import com.torvivo.busapp.framework.fragment.TabFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;


import stubserver.BusApiServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MainActivityTest {

    /**
     * Runs once before both tests, so the bus API stub is up before any activity calls it.
     */
    @BeforeClass
    public static void startServer() {
        BusApiServer.start();
    }

    private static String loadedUrl(Fragment page) {
        WebView webView = page.getView().findViewById(R.id.page_webView);
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * A full press needs both key actions. Idling the main looper afterwards lets any fragment
     * change that the back handling posted run before the caller checks the stack.
     */
    private static void pressBack(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAdUrlOpensItsPageAndBackAtTheRootOpensTheTabsWithTheExitPrompt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.GOTO_URL, "module=city-app&page=index&from=ad");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fm = ((EasySWApp) activity.getApplication()).getFragmentManager();

        Fragment page = fm.getTopFragment();
        assertTrue(page instanceof SimplePageFragment);
        // The module and page parameters become the city-app index asset page. The leftover
        // from=ad stays in the query, and _tv=false and _bbv=true are appended.
        assertEquals("file:///android_asset/www/city-app/index.html?from=ad&_tv=false&_bbv=true", loadedUrl(page));

        pressBack(activity);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof TabFragment);
        // This back press swaps the tabs into fl_content and only shows the exit toast, so the
        // activity keeps running.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void aPushUrlWhileRunningOpensAboveTheTabsAndBackReturnsToThem() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        FragmentManager fm = ((EasySWApp) activity.getApplication()).getFragmentManager();
        assertTrue(fm.getTopFragment() instanceof TabFragment);

        controller.newIntent(new Intent(activity, MainActivity.class)
                .putExtra(MainActivity.GOTO_URL, "xbapp://open/city-app/index.html?id=7"));
        shadowOf(Looper.getMainLooper()).idle();
        // The pushed page sits above the tab root, so the stack holds two entries. The open-scheme
        // URL maps to the same asset page as the module form and keeps id=7.
        assertEquals(2, fm.stack.size());
        assertEquals("file:///android_asset/www/city-app/index.html?id=7&_tv=false&_bbv=true", loadedUrl(fm.getTopFragment()));

        pressBack(activity);
        assertEquals(1, fm.stack.size());
        assertTrue(fm.getTopFragment() instanceof TabFragment);
    }
}
