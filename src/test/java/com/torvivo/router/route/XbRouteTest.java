package com.torvivo.router.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.example.routelibrary.R;
import com.torvivo.busapp.activity.MainActivity;
import com.torvivo.router.activity.NetChooseActivity;
import com.torvivo.wenman.ui.ReadWapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class XbRouteTest {

    private static Intent navigate(Activity from, String url) {
        XbRoute.getInstance().build(url).navigation(from);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void openUrlStartsTheTableClassWithQueryExtrasOriginUrlAndAnimation() {
        NetChooseActivity from = Robolectric.buildActivity(NetChooseActivity.class).setup().get();

        Intent intent = navigate(from, "xbapp://open/city-app/login.html?from=route");

        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("route", intent.getStringExtra("from"));
        assertEquals("/city-app/login.html?from=route&_tv=true&_bbv=true", intent.getStringExtra("origin_url"));
        assertEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY);
        ShadowActivity shadow = shadowOf(from);
        assertEquals(R.anim.open_in, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.open_out, shadow.getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void remoteWebOpensTheReadingPageAndGobackClosesThePagesAboveTheTarget() {
        NetChooseActivity floor = Robolectric.buildActivity(NetChooseActivity.class).setup().get();
        Intent main = navigate(floor, "xbapp://pop/city-app/login.html");
        Activity login = Robolectric.buildActivity(MainActivity.class, main).setup().get();

        Intent read = navigate(login,
                "xbapp://m.router.example/webview/remoteWeb?url=https%3A%2F%2Fh5sdk.yuedu.163.com%2Fbook&_abs=false");
        assertEquals(ReadWapActivity.class.getName(), read.getComponent().getClassName());
        assertTrue(read.getStringExtra("url").startsWith("https://h5sdk.yuedu.163.com/book?"));
        assertTrue((read.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
        Activity reading = Robolectric.buildActivity(ReadWapActivity.class, read).setup().get();

        XbRoute.getInstance().build("xbapp://goback/city-app/login.html").navigation(reading);

        assertTrue(reading.isFinishing());
        assertFalse(login.isFinishing());
        assertFalse(floor.isFinishing());
    }
}
