/*
 * Starts MainActivity under Robolectric and follows links through the Cordova web view client,
 * checking how each url form drives the app's page stack. open and pushwindows links push a local
 * asset page with flag parameters appended. goback pops pages and can call the page below. http
 * links start the in-app browser. A JSON config file beside a local page can set its url and
 * toolbar. fm.stack counts pages, with the home shell as the first. Every step idles the main
 * looper, because fragment changes and web view loads are posted rather than run at once.
 */
package com.torvivo.busapp.framework.cordova.intercept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.torvivo.busapp.R;
import com.torvivo.busapp.activity.AppBrowserActivity;
import com.torvivo.busapp.activity.MainActivity;
import com.torvivo.busapp.framework.EasySWApp;
import com.torvivo.busapp.framework.fragment.FragmentManager;
import com.torvivo.commom.view.toolbar.CustomTitleBar;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrlLoadingInterceptTest {

    /**
     * Needs the fragment's view to exist, so it can only be used after the page has been attached
     * and the looper idled.
     */
    private static WebView webViewOf(Fragment page) {
        return page.getView().findViewById(R.id.page_webView);
    }

    private static String loadedUrl(Fragment page) {
        return shadowOf(webViewOf(page)).getLastLoadedUrl();
    }

    /** The page follows a link: the Cordova web view client is asked whether it overrides it. */
    private static boolean follow(Fragment page, String url) {
        WebView webView = webViewOf(page);
        boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    private static String title(Fragment page) {
        return ((CustomTitleBar) page.getView().findViewById(R.id.toolbar)).getTitleView().getText().toString();
    }

    private MainActivity activity;

    /**
     * Stores the activity in the field for later tests to use. Returns the application's own page
     * manager, not the support fragment manager.
     */
    private FragmentManager startMainShell() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return ((EasySWApp) activity.getApplication()).getFragmentManager();
    }

    /**
     * The home page is a child fragment inside the top fragment's content container, not a page on
     * the stack itself.
     */
    private static Fragment firstTab(FragmentManager fm) {
        return fm.getTopFragment().getChildFragmentManager().findFragmentById(R.id.fl_fragment_content);
    }

    @Test
    public void openPushWindowAndGoBackLinksDriveThePageStack() {
        FragmentManager fm = startMainShell();
        Fragment home = firstTab(fm);

        assertTrue(follow(home, "xbapp://open/city-app/index.html?_t=%E7%BA%BF%E8%B7%AF&from=home"));
        Fragment opened = fm.getTopFragment();
        assertEquals("file:///android_asset/www/city-app/index.html?_t=%E7%BA%BF%E8%B7%AF&from=home&_tv=true&_bbv=true",
                loadedUrl(opened));
        assertEquals("线路", title(opened));
        // Two pages: the home shell and the newly opened page.
        assertEquals(2, fm.stack.size());

        // query keys that are no flags reach the page below as onBack
        assertTrue(follow(opened, "xbapp://goback?lineId=12&_tv=true"));
        assertEquals(1, fm.stack.size());
        String js = loadedUrl(home);
        assertTrue(js, js.startsWith("javascript:") && js.contains("\"onBack\"") && js.contains("lineId")
                && js.contains("12") && !js.contains("_tv"));

        // _abs=false keeps the page off the back stack
        int entries = activity.getSupportFragmentManager().getBackStackEntryCount();
        // A pushwindows link takes its page from the url parameter and maps it the same way. With
        // _abs=false the page stack still grows, but the support back stack count stays unchanged.
        assertTrue(follow(home, "jhxapp://pushwindows?url=city-app/index.html?_abs=false"));
        assertEquals(2, fm.stack.size());
        assertEquals("file:///android_asset/www/city-app/index.html?_abs=false&_tv=true&_bbv=true",
                loadedUrl(fm.getTopFragment()));
        assertEquals(entries, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void goBackToAPathPopsToThatPageOrGoesHome() {
        FragmentManager fm = startMainShell();
        fm.open("/city-app/index.html?_tv=true");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment lines = fm.getTopFragment();
        fm.open("/city-app/login.html?_tv=true");
        shadowOf(Looper.getMainLooper()).idle();

        // goback with a path pops to the page whose url matches it, taking the stack from 3 to 2,
        // and leaves that same fragment instance on top.
        assertTrue(follow(fm.getTopFragment(), "xbapp://goback/city-app/index.html"));
        assertEquals(2, fm.stack.size());
        assertSame(lines, fm.getTopFragment());

        // not in the stack: home, and with _op=false nothing is opened
        assertTrue(follow(lines, "xbapp://goback/city-app/news.html?_op=false"));
        assertEquals(1, fm.stack.size());
    }

    @Test
    public void httpLinksOpenTheInAppBrowserUnlessTheyAskForTheSameWindow() {
        FragmentManager fm = startMainShell();
        Fragment home = firstTab(fm);

        // An http link is overridden and starts AppBrowserActivity. _pb=true&_tv=true&_bbv=true is
        // appended after the link's own query.
        assertTrue(follow(home, "https://bus.example/news.html?id=3"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppBrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://bus.example/news.html?id=3&_pb=true&_tv=true&_bbv=true", started.getStringExtra("GOTO_URL"));

        // Builds the browser from the started intent to check that it loads exactly that url with
        // toolbar and progress bar shown. The main page stack stays at 1.
        AppBrowserActivity browser = Robolectric.buildActivity(AppBrowserActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = browser.getFragManager().getTopFragment();
        assertEquals("https://bus.example/news.html?id=3&_pb=true&_tv=true&_bbv=true", loadedUrl(page));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.title_progress).getVisibility());
        assertEquals(1, fm.stack.size());

        // _w=false makes the client decline the link, returning false so the web view loads it
        // itself, and no activity is started.
        assertFalse(follow(home, "https://bus.example/news.html?_w=false"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPageConfigBesideThePageSetsItsLayoutAndUrlFlagsOverrideIt() throws IOException {
        FragmentManager fm = startMainShell();
        File dir = activity.getFilesDir();
        // lines.json sits next to lines.html with the same base name. Its webView.url and toolbar
        // title are applied when lines.html is opened.
        write(new File(dir, "lines.html"), "<html><title>lines</title></html>");
        write(new File(dir, "lines.json"), "{\"webView\":{\"url\":\"file://" + dir + "/lines.html?from=config\"},"
                + "\"toolbar\":{\"visible\":true,\"title\":\"线路查询\"}}");

        fm.open("file://" + dir + "/lines.html?_rv=true");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = fm.getTopFragment();
        // The config url replaces the opened one, so the _rv=true query is gone and from=config is
        // loaded.
        assertEquals("file://" + dir + "/lines.html?from=config", loadedUrl(page));
        assertEquals("线路查询", title(page));

        fm.open("file://" + dir + "/lines.html?_t=abc");
        shadowOf(Looper.getMainLooper()).idle();
        // A _t flag in the opened url overrides the title from the config.
        assertEquals("abc", title(fm.getTopFragment()));
    }

    @Test
    public void aHomeLinkWithATabOnARootPageOpenedByPushKeepsThatPage() {
        // The app starts from an intent carrying an open link, so the root page on the stack is
        // that page and not the home shell.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra(MainActivity.GOTO_URL, "xbapp://open/city-app/index.html?from=push");
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fm = ((EasySWApp) activity.getApplication()).getFragmentManager();
        Fragment root = fm.getTopFragment();

        // A home link with a tab selection, followed from this page, leaves it in place: the stack
        // stays at 1 with the same fragment on top.
        assertTrue(follow(root, "xbapp://home?select=2"));
        assertEquals(1, fm.stack.size());
        assertSame(root, fm.getTopFragment());
    }

    /**
     * Creates or overwrites the file with the text, using FileWriter's default charset.
     */
    static void write(File file, String text) throws IOException {
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }
}
