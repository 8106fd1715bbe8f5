/*
 * Drives the URL router against activities built by Robolectric. Each test starts from an empty
 * AppManager stack, starts a MainActivity as the bottom page and navigates with xbapp URLs: open
 * maps a path to an activity with query extras, the origin URL and an animation; a remoteWeb URL
 * opens the reading page with no history; goback finishes the pages above a target or reopens it;
 * home keeps only the bottom page and can pick a tab in the main shell. Started intents are read
 * from shadows and built into activities by hand.
 */
package com.torvivo.router.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.example.routelibrary.R;
import com.torvivo.busapp.activity.MainActivity;
import com.torvivo.busapp.framework.EasySWApp;
import com.torvivo.busapp.framework.fragment.TabFragment;
import com.torvivo.busapp.framework.widget.CustomTabBar;
import com.torvivo.router.page.AppManager;
import com.torvivo.wenman.ui.ReadWapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class XbRouteTest {

    // AppManager keeps its stack for the whole sandbox: each test starts from an empty one.
    @Before
    public void emptyTheStack() {
        // Finishes from the top until none remain, so pages left by earlier tests cannot be found
        // as goback or home targets.
        while (AppManager.getInstance().size() > 0) {
            AppManager.getInstance().finishTopActivity();
        }
    }

    /**
     * setup() runs the activity through create, start and resume to a visible page before any
     * route is taken from it.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Routes from the given activity and returns the intent it asked to start, or null if it
     * started none; reading it takes it off the shadow's queue.
     */
    private static Intent navigate(Activity from, String url) {
        XbRoute.getInstance().build(url).navigation(from);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void openUrlStartsTheTableClassWithQueryExtrasOriginUrlAndAnimation() {
        Activity from = start(MainActivity.class, null);

        // origin_url gets _tv=true and _bbv=true appended to the query, and from=route also
        // becomes a string extra.
        Intent intent = navigate(from, "xbapp://open/city-app/login.html?from=route");

        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("route", intent.getStringExtra("from"));
        assertEquals("/city-app/login.html?from=route&_tv=true&_bbv=true", intent.getStringExtra("origin_url"));
        // open must not set NO_HISTORY, unlike the remoteWeb route below.
        assertEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY);
        ShadowActivity shadow = shadowOf(from);
        // open uses the open_in/open_out animation pair.
        assertEquals(R.anim.open_in, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.open_out, shadow.getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void remoteWebOpensTheReadingPageAndGobackClosesThePagesAboveTheTarget() {
        Activity floor = start(MainActivity.class, null);
        // The pop URL's intent is built into a second MainActivity, so the stack is floor, login,
        // then reading.
        Intent main = navigate(floor, "xbapp://pop/city-app/login.html");
        Activity login = start(MainActivity.class, main);

        Intent read = navigate(login,
                "xbapp://m.router.example/webview/remoteWeb?url=https%3A%2F%2Fh5sdk.yuedu.163.com%2Fbook&_abs=false");
        assertEquals(ReadWapActivity.class.getName(), read.getComponent().getClassName());
        // The url parameter arrives decoded with a query appended, hence the startsWith check
        // ending in ?.
        assertTrue(read.getStringExtra("url").startsWith("https://h5sdk.yuedu.163.com/book?"));
        assertTrue((read.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
        Activity reading = start(ReadWapActivity.class, read);

        // goback to the login page finishes only the reading page above it; login and floor stay
        // open.
        XbRoute.getInstance().build("xbapp://goback/city-app/login.html").navigation(reading);

        assertTrue(reading.isFinishing());
        assertFalse(login.isFinishing());
        assertFalse(floor.isFinishing());
    }

    @Test
    public void gobackToAPageNotInTheStackReopensItAboveTheFloorAndHomeKeepsOnlyTheFloor() {
        Activity floor = start(MainActivity.class, null);
        Intent read = navigate(floor,
                "xbapp://m.router.example/webview/remoteWeb?url=https%3A%2F%2Fh5sdk.yuedu.163.com%2Fbook");
        Activity reading = start(ReadWapActivity.class, read);

        // The login page is not in the stack here, so goback finishes the reading page and starts
        // the login page again from the application context, where the test then looks for the
        // intent.
        XbRoute.getInstance().build("xbapp://goback/city-app/login.html").navigation(reading);

        assertTrue(reading.isFinishing());
        Intent reopened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals("/city-app/login.html?_tv=true&_bbv=true", reopened.getStringExtra("origin_url"));
        Activity login = start(MainActivity.class, reopened);

        // home finishes every page above the floor and leaves the floor open.
        XbRoute.getInstance().build("xbapp://home/city-app/login.html?select=2").navigation(login);

        assertTrue(login.isFinishing());
        assertFalse(floor.isFinishing());
    }

    @Test
    public void homeFromANativePageSelectsTheMainShellsTab() {
        MainActivity floor = start(MainActivity.class, null);
        Intent read = navigate(floor,
                "xbapp://m.router.example/webview/remoteWeb?url=https%3A%2F%2Fh5sdk.yuedu.163.com%2Fbook");
        Activity reading = start(ReadWapActivity.class, read);

        // From a native page, home with select=2 ends with position 1 selected in the main shell's
        // tab bar.
        XbRoute.getInstance().build("xbapp://home/city-app/login.html?select=2").navigation(reading);
        // Idle the main looper so the tab change has run before the bar is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(reading.isFinishing());
        // The shell's tabs live in the application's own fragment manager, whose top fragment is
        // the TabFragment holding the bar.
        TabFragment tabs = (TabFragment) ((EasySWApp) floor.getApplication()).getFragmentManager().getTopFragment();
        CustomTabBar bar = tabs.getView().findViewById(com.torvivo.busapp.R.id.bottom_navigation_bar);
        assertEquals(1, bar.getCurrentSelectedPosition());
    }
}
