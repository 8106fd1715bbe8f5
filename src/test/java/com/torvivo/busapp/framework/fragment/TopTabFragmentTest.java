/*
 * Checks TopTabFragment, chosen by the style class name in a page's JSON config. The config's
 * toolbar and tabhost sections build a title bar with menu items, an indicator of tab titles, and
 * a ViewPager with one SimplePageFragment per item. findText is a helper the other tests in this
 * package also use to find a view by its visible text.
 */
package com.torvivo.busapp.framework.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.torvivo.busapp.R;
import com.torvivo.busapp.activity.MainActivity;
import com.torvivo.busapp.framework.EasySWApp;
import com.torvivo.commom.view.toolbar.CustomTitleBar;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopTabFragmentTest {

    /**
     * Depth-first search that returns the first TextView, or a subclass such as Button, whose text
     * matches exactly. It returns null if none matches, so a caller chaining performClick fails
     * with a NullPointerException on a miss.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aTopTabConfigShowsItsItemsOverAPagerOfPages() throws IOException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fm = ((EasySWApp) activity.getApplication()).getFragmentManager();
        File dir = activity.getFilesDir();
        FileWriter writer = new FileWriter(new File(dir, "lines.json"));
        // The config is written to lines.json beside the opened lines.html. That HTML file is
        // never created, so the JSON alone defines the page.
        writer.write("{\"style\":\"com.torvivo.busapp.framework.fragment.TopTabFragment\","
                + "\"toolbar\":{\"visible\":true,\"title\":\"线路\",\"leftbtn\":\"commom_back_btn\",\"menuItems\":[{\"id\":3,\"text\":\"筛选\"}]},"
                + "\"tabhost\":{\"selectIndex\":1,\"backgroundColor\":\"#FFFFFF\",\"items\":["
                + "{\"url\":\"/city-app/index.html?dir=1\",\"title\":\"上行\"},{\"url\":\"/city-app/index.html?dir=2\",\"title\":\"下行\"}]}}");
        writer.close();

        fm.open("file://" + dir + "/lines.html");
        shadowOf(Looper.getMainLooper()).idle();
        TopTabFragment topTab = (TopTabFragment) fm.getTopFragment();
        View root = topTab.getView();
        ViewPager pager = root.findViewById(R.id.viewPager_topTab);
        assertEquals(2, pager.getAdapter().getCount());
        // selectIndex 1 makes the second tab current at start.
        assertEquals(1, pager.getCurrentItem());
        SimplePageFragment down = (SimplePageFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        assertEquals("file:///android_asset/www/city-app/index.html?dir=2",
                shadowOf((WebView) down.getView().findViewById(R.id.page_webView)).getLastLoadedUrl());

        findText(root.findViewById(R.id.magic_indicator), "上行").performClick();
        // Clicking an indicator title switches the pager at once, with no looper idle needed.
        assertEquals(0, pager.getCurrentItem());

        findText(root.findViewById(R.id.toolbar), "筛选").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu event goes to the TopTabFragment's own web view, not to a page in the pager.
        String js = shadowOf((WebView) topTab.appView.getView()).getLastLoadedUrl();
        assertTrue(js, js.contains("\"onMenuSelect\"") && js.contains("\"3\""));

        ((CustomTitleBar) root.findViewById(R.id.toolbar)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the title bar's first child, the back button named by leftbtn, pops this page
        // and leaves only the tab shell.
        assertEquals(1, fm.stack.size());
        assertTrue(fm.getTopFragment() instanceof TabFragment);
    }
}
