package com.torvivo.busapp.framework.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.torvivo.busapp.R;
import com.torvivo.busapp.activity.MainActivity;
import com.torvivo.busapp.framework.EasySWApp;
import com.torvivo.busapp.framework.widget.CustomTabBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TabFragmentTest {

    private static WebView webViewOf(Fragment page) {
        return page.getView().findViewById(R.id.page_webView);
    }

    /**
     * Polls the shadow log under this tag for up to 50 rounds of 20 ms, about one second, because
     * the test does not know when the entry is written.
     */
    private static boolean tabClickRecorded(String tabName) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Lotuseed")) {
                // The message must match exactly, including the TAB_NAME prefix and the tab's
                // title.
                if (item.msg.equals("onEvent app_tab_click: TAB_NAME:" + tabName)) {
                    return true;
                }
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void switchingTabsKeepsEachPageAndForwardsJavaScriptToTheShownTab() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fm = ((EasySWApp) activity.getApplication()).getFragmentManager();
        TabFragment tabs = (TabFragment) fm.getTopFragment();
        Fragment home = tabs.getChildFragmentManager().findFragmentById(R.id.fl_fragment_content);
        CustomTabBar bar = tabs.getView().findViewById(R.id.bottom_navigation_bar);

        bar.selectTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting index 1 adds the service fragment next to home, and home is hidden, not
        // removed.
        assertTrue(home.isHidden());
        Fragment service = tabs.getChildFragmentManager().getFragments().get(1);
        assertTrue(service instanceof CityServiceFragment);
        assertFalse(service.isHidden());
        assertTrue(tabClickRecorded("城市服务"));

        bar.selectTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame shows the home fragment kept the same instance across the switch.
        assertSame(home, tabs.getChildFragmentManager().getFragments().get(0));
        assertFalse(home.isHidden());
        assertTrue(service.isHidden());

        // The event is sent to the tab fragment, which hands it on to the page of the tab now
        // shown, home.
        tabs.handleJavaScript("onResumeTab", "1");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webViewOf(home)).getLastLoadedUrl().contains("\"onResumeTab\""));
    }

    @Test
    public void homeLinkGoesBackToTheTabsAndSelectsTheTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fm = ((EasySWApp) activity.getApplication()).getFragmentManager();
        TabFragment tabs = (TabFragment) fm.getTopFragment();
        fm.open("/city-app/index.html?_tv=true");
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = webViewOf(fm.getTopFragment());

        // Returning true means the WebView does not load the xbapp link itself; the app handles
        // it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "xbapp://home?select=2"));
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(tabs, fm.getTopFragment());
        // Only the tab shell remains, so every page opened above it was popped.
        assertEquals(1, fm.stack.size());
        Fragment service = tabs.getChildFragmentManager().getFragments().get(1);
        assertTrue(service instanceof CityServiceFragment);
        assertFalse(service.isHidden());
        // select=2 leads to position 1, so the link's value counts tabs from one.
        assertEquals(1, ((CustomTabBar) tabs.getView().findViewById(R.id.bottom_navigation_bar)).getCurrentSelectedPosition());
    }
}
