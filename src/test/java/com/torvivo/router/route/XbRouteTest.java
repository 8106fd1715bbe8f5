package com.torvivo.router.route;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.example.routelibrary.R;
import com.torvivo.busapp.activity.MainActivity;
import com.torvivo.router.activity.NetChooseActivity;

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
}
