/*
 * Runs the /newsfeeds route against a local NewsServer holding two items for NewsListFragment's
 * channel. It checks that the list fills with both items in insertion order and that tapping an
 * entry starts SimpleArticleActivity.
 */
package com.torvivo.busapp.framework.netease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.torvivo.busapp.framework.EasySWApp;
import com.torvivo.busapp.framework.fragment.RunningPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import stubserver.NewsServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NewsListFragmentTest {

    @Test
    public void newsfeedsRouteListsTheChannelsNewsAndOpensTheirDetails() throws Exception {
        // The server is cleared before starting, so items left from another test cannot change the
        // count of two.
        NewsServer.clear();
        NewsServer.start();
        NewsServer.putNews(NewsListFragment.CHANNEL_ID, "a1", "article", "公交新线路开通");
        NewsServer.putNews(NewsListFragment.CHANNEL_ID, "v1", "video", "早高峰");
        RunningPage app = new RunningPage();

        ((EasySWApp) app.activity.getApplication()).getFragmentManager().open("/newsfeeds");
        RunningPage.idle();
        NewsListFragment news = (NewsListFragment) ((EasySWApp) app.activity.getApplication()).getFragmentManager().getTopFragment();
        ListView list = (ListView) news.getView();
        // The list fills from the server some time after the open, so the count is polled for up
        // to ten seconds.
        assertTrue(RunningPage.await(() -> list.getAdapter().getCount() == 2));
        // Position 1 holds the second item put, so the list keeps the server's insertion order.
        assertEquals("早高峰", list.getAdapter().getItem(1));

        shadowOf(list).performItemClick(0);
        assertEquals(SimpleArticleActivity.class.getName(), shadowOf(app.activity).getNextStartedActivity().getComponent().getClassName());
    }
}
