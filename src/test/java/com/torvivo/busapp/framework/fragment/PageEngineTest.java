/*
 * Checks the page engine end to end under Robolectric. Each test builds MainActivity, takes the
 * app-wide FragmentManager from EasySWApp, opens a URL through it, and idles the main looper so
 * the queued fragment transactions and loads run. It then reads the URL the page's WebView last
 * loaded. The cases cover the startup shell, a missing page and the offline fallback.
 */
package com.torvivo.busapp.framework.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.torvivo.busapp.R;
import com.torvivo.busapp.activity.MainActivity;
import com.torvivo.busapp.framework.EasySWApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageEngineTest {

    /**
     * Robolectric's shadow records loads instead of rendering them, so this reads the last loaded
     * URL. The fragment must already have its view, or getView() returns null.
     */
    private static String loadedUrl(Fragment page) {
        WebView webView = page.getView().findViewById(R.id.page_webView);
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void mainShellOpensTheTabLayoutWithTheFirstTabPageInCordova() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the posted work that adds the first tab inside the TabFragment. Without it
        // the child fragment is not yet attached.
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fm = ((EasySWApp) activity.getApplication()).getFragmentManager();

        Fragment top = fm.getTopFragment();
        assertTrue(top instanceof TabFragment);
        Fragment firstTab = top.getChildFragmentManager().findFragmentById(R.id.fl_fragment_content);
        assertTrue(firstTab instanceof SimplePageFragment);
        assertEquals("file:///android_asset/www/city-app/index.html?_tv=false", loadedUrl(firstTab));
        assertTrue(((CordovaFragment) firstTab).appView.getPluginManager().getPlugin("UrlLoadingIntercept") != null);
    }

    @Test
    public void aMissingPageOpensThe404Page() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fm = ((EasySWApp) activity.getApplication()).getFragmentManager();

        fm.open("/city-app/missing.html");
        shadowOf(Looper.getMainLooper()).idle();

        Fragment top = fm.getTopFragment();
        assertTrue(top instanceof SimplePageFragment);
        // A page that does not exist is replaced by the local 404 page, which carries the
        // FILE_NOT_FOUND text in its query.
        assertTrue(loadedUrl(top).startsWith("file:///android_asset/www/404.html?txt=FILE_NOT_FOUND"));
        // A size of 2 means the 404 page sits directly on the tab shell, with no extra entry for
        // the missing path.
        assertEquals(2, fm.stack.size());
    }

    @Test
    public void offlineOnlyPagesOutsideTheLocalWhitelistGetTheNetworkProblemPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fm = ((EasySWApp) activity.getApplication()).getFragmentManager();
        // A null active network makes the app see no connection for the rest of this test.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        fm.open("https://bus.example/news.html");
        shadowOf(Looper.getMainLooper()).idle();
        // An https page opened with no connection is replaced by the local network problem page.
        assertTrue(loadedUrl(fm.getTopFragment()).startsWith("file:///android_asset/www/network_problem.html?"));

        // A local asset path still loads while offline, and its query reaches the WebView
        // unchanged.
        fm.open("/city-app/index.html?_tv=true");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file:///android_asset/www/city-app/index.html?_tv=true", loadedUrl(fm.getTopFragment()));
    }
}
