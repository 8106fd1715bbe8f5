/*
 * Exercises the chrome SimplePageFragment puts around its WebView: title and progress bar,
 * title-bar menu and share action, a scroll-triggered menubar, pull-to-refresh, back handling and
 * the first-run guide. Each test builds a fresh MainActivity and opens the page through the app's
 * FragmentManager. Page events are driven by calling the shadowed WebViewClient, dispatching touch
 * and key events, or calling the JavaScript interface directly. JavaScript sent to the page is
 * read back as the WebView's last loaded URL, so assertions search that string for the callback
 * name and its argument.
 */
package com.torvivo.busapp.framework.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.blog.www.guideview.view.GuideView;
import com.torvivo.busapp.R;
import com.torvivo.busapp.activity.MainActivity;
import com.torvivo.busapp.framework.EasySWApp;
import com.torvivo.busapp.framework.js.ScriptInterface;
import com.torvivo.commom.view.toolbar.CustomTitleBar;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SimplePageFragmentTest {

    /**
     * Set by open() or directly by a test, then reused for later opens and stack checks in the
     * same test.
     */
    private MainActivity activity;
    private FragmentManager fm;

    /**
     * Builds a new activity on every call, so a test calls it once and opens any further pages
     * through fm.
     */
    private Fragment open(String url) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        fm = ((EasySWApp) activity.getApplication()).getFragmentManager();
        fm.open(url);
        shadowOf(Looper.getMainLooper()).idle();
        return fm.getTopFragment();
    }

    private static WebView webViewOf(Fragment page) {
        return page.getView().findViewById(R.id.page_webView);
    }

    /**
     * Returns whatever URL or javascript: string was loaded last, so it must be read right after
     * the action under test.
     */
    private static String lastJs(Fragment page) {
        return shadowOf(webViewOf(page)).getLastLoadedUrl();
    }

    /**
     * Calls onPageStarted and then onPageFinished on the registered client, in the order a real
     * load reports them, so the fragment's loading state is completed.
     */
    private static void finishLoading(Fragment page) {
        WebView webView = webViewOf(page);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, webView.getUrl(), null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theProgressBarRunsWhileThePageLoads() {
        // The title parameter is percent-encoded here, and the title bar must show it decoded.
        Fragment page = open("/city-app/index.html?_t=%E5%85%AC%E4%BA%A4&_tv=true");
        assertEquals("公交", ((CustomTitleBar) page.getView().findViewById(R.id.toolbar)).getTitleView().getText().toString());
        View progress = page.getView().findViewById(R.id.title_progress);
        // The progress bar stays visible from open until the client reports the page finished.
        assertEquals(View.VISIBLE, progress.getVisibility());

        finishLoading(page);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void titleBarMenuItemsCallOnMenuSelectAndTheShareItemSharesThePage() {
        // The encoded _rm value becomes a title-bar item whose click must send index 0 to
        // onMenuSelect.
        Fragment page = open("/city-app/index.html?_rm=%E8%AE%BE%E7%BD%AE&_tv=true");
        finishLoading(page);
        TopTabFragmentTest.findText(page.getView().findViewById(R.id.toolbar), "设置").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lastJs(page).contains("\"onMenuSelect\"") && lastJs(page).contains("\"0\""));

        fm.open("/city-app/index.html?_ns=true&_tv=true");
        shadowOf(Looper.getMainLooper()).idle();
        page = fm.getTopFragment();
        finishLoading(page);
        // The first view inside the title bar's fourth child is the share action this test clicks.
        ViewGroup actions = (ViewGroup) ((CustomTitleBar) page.getView().findViewById(R.id.toolbar)).getChildAt(3);
        actions.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the ShareSDK stand-in has no share client: the share ends in onError
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // After the share attempt, the last JavaScript sent to the page mentions the imagelistner
        // interface.
        assertTrue(lastJs(page).contains("imagelistner"));
    }

    @Test
    public void theMenubarShowsPastItsScrollHeightAndCallsOnMenubarSelect() throws IOException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        fm = ((EasySWApp) activity.getApplication()).getFragmentManager();
        File dir = activity.getFilesDir();
        // The HTML file only has to exist; the news.json beside it, with the same base name,
        // supplies the page config when the .html URL is opened.
        new File(dir, "news.html").createNewFile();
        FileWriter writer = new FileWriter(new File(dir, "news.json"));
        writer.write("{\"webView\":{\"url\":\"file://" + dir + "/news.html\"},"
                + "\"menubar\":{\"visible\":true,\"height\":40,\"sheight\":200,\"title\":\"资讯\",\"menuItems\":[{\"id\":7,\"text\":\"收藏\"}]}}");
        writer.close();
        fm.open("file://" + dir + "/news.html");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = fm.getTopFragment();
        View menubar = page.getView().findViewById(R.id.menubar_layout);

        // sheight 200 acts as the threshold and the check is inclusive: at y=199 the bar stays
        // hidden, and at y=200 it shows.
        webViewOf(page).scrollTo(0, 199);
        assertEquals(View.GONE, menubar.getVisibility());
        webViewOf(page).scrollTo(0, 200);
        assertEquals(View.VISIBLE, menubar.getVisibility());

        TopTabFragmentTest.findText(menubar, "收藏").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lastJs(page).contains("\"onMenubarSelect\"") && lastJs(page).contains("\"7\""));
    }

    @Test
    public void pullingThePageDownCallsOnRefresh() {
        Fragment page = open("/city-app/index.html?_rv=true&_tv=true");
        View refresh = page.getView().findViewById(R.id.ptrFrame);
        // A down at y=10, moves to 80 and then 1500, and an up make a pull far past the refresh
        // point. The timestamps rise 0, 10, 20, 30 ms.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 80, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, 1500, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 100, 1500, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The last loaded string is passed as the assertion message, so a failure shows what was
        // actually sent.
        assertTrue(lastJs(page), lastJs(page).contains("\"onRefresh\""));
    }

    @Test
    public void backAsksThePageWhenItHidesItsBackButton() {
        // With _bbv=false, the back key is handed to the page as an onBackPressed event instead of
        // closing it.
        Fragment page = open("/city-app/index.html?_tv=true&_bbv=false");
        // Sends a full press, down then up, through the activity as the system would deliver it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lastJs(page).contains("\"onBackPressed\""));
        // Two entries remain, the tab shell and this page, so back did not pop it.
        assertEquals(2, fm.stack.size());
    }

    @Test
    public void theFirstRunGuideOpensTheSmartCardLogin() {
        Fragment page = open("/city-app/index.html?_tv=true");
        ScriptInterface bridge = (ScriptInterface) shadowOf(webViewOf(page)).getJavascriptInterface("imagelistner");
        // Reporting a view rect through the page's JavaScript bridge is what brings up the guide.
        // The rect here is 80 by 40 at the origin.
        bridge.getViewRect("{\"left\":0,\"top\":0,\"width\":80,\"height\":40}");
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The guide is added as the last child of the decor view, so the test takes that child.
        GuideView guide = (GuideView) decor.getChildAt(decor.getChildCount() - 1);
        ((Button) guide.getChildAt(0)).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("file:///android_asset/www/city-app/login.html?guidetoopensmartcard=true",
                shadowOf(webViewOf(fm.getTopFragment())).getLastLoadedUrl());
        // the guide shows once
        bridge.getViewRect("{}");
        shadowOf(Looper.getMainLooper()).idle();
        // A second rect report must not put another GuideView on top.
        assertTrue(!(decor.getChildAt(decor.getChildCount() - 1) instanceof GuideView));
    }
}
