/*
 * Checks that SecondActivity keeps its own page stack. A start URL opens an asset page, and an
 * open-scheme link clicked in its WebView pushes a second page there without touching the main
 * shell's stack. Back at its root page finishes the window.
 */
package com.torvivo.busapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecondActivityTest {

    private static WebView webViewOf(Fragment page) {
        return page.getView().findViewById(R.id.page_webView);
    }

    /**
     * Starts SecondActivity with the URL as its GOTO_URL extra, then idles the main looper so the
     * first page has loaded before the caller reads it.
     */
    private static SecondActivity open(String gotoUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondActivity.class);
        intent.putExtra(SecondActivity.GOTO_URL, gotoUrl);
        SecondActivity activity = Robolectric.buildActivity(SecondActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aModuleUrlOpensInTheSecondWindowsOwnPageStack() {
        // The main shell is created first so its stack can be compared afterwards: after the push
        // it still holds only its root page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager mainPages = ((EasySWApp) main.getApplication()).getFragmentManager();

        SecondActivity second = open("module=city-app&page=index&lineId=5");
        FragmentManager pages = second.getFragManager();
        Fragment page = pages.getTopFragment();
        assertEquals("file:///android_asset/www/city-app/index.html?lineId=5&_tv=false&_bbv=true",
                shadowOf(webViewOf(page)).getLastLoadedUrl());

        WebView webView = webViewOf(page);
        // Returning true means the WebView does not load the link itself. The app pushes a new
        // page instead, and that page loads with _tv=true where the root page had _tv=false.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "xbapp://open/city-app/login.html"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pages.stack.size());
        assertEquals("file:///android_asset/www/city-app/login.html?_tv=true&_bbv=true",
                shadowOf(webViewOf(pages.getTopFragment())).getLastLoadedUrl());
        assertEquals(1, mainPages.stack.size());
    }

    @Test
    public void backAtTheRootPageFinishesTheSecondWindow() {
        SecondActivity second = open("xbapp://open/city-app/index.html?a=1");
        assertEquals("file:///android_asset/www/city-app/index.html?a=1&_tv=false&_bbv=true",
                shadowOf(webViewOf(second.getFragManager().getTopFragment())).getLastLoadedUrl());
        assertFalse(second.isFinishing());

        // A single ACTION_UP back event, with no ACTION_DOWN before it, is enough to finish the
        // window while only the root page is open.
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(second.isFinishing());
    }
}
