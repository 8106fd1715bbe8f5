/*
 * Checks what the application sets up at boot. It is the app context and has a page manager, the
 * city picker list loads in the background, and the router sends the gps route to the location
 * settings screen.
 */
package com.torvivo.busapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.torvivo.busapp.framework.EasySWApp;
import com.torvivo.busapp.framework.cordova.system.citypicker.CityPickerLoader;
import com.torvivo.router.route.XbRoute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XBAppTest {

    @Test
    public void bootLoadsTheCityListAndReadiesThePageEngineAndTheRouter() throws Exception {
        EasySWApp app = (EasySWApp) RuntimeEnvironment.getApplication();
        assertEquals(app, XBApp.getContext());
        assertNotNull(app.getFragmentManager());

        CityPickerLoader cities = CityPickerLoader.getInstance();
        // The list fills asynchronously, so this polls for up to 100 rounds of 50 ms, five seconds
        // in all, until at least three area entries exist. After that the assertions fail instead
        // of waiting longer.
        for (int i = 0; i < 100 && cities.getAreaList().size() < 3; i++) {
            Thread.sleep(50);
        }
        assertEquals("浙江省", cities.getProList().get(0).getName());
        assertEquals("海宁市", cities.getAreaList().get(0).get(1).get(1).getName());

        // the route table knows /gps, and BundleIntercept opens the location settings for it
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XbRoute.getInstance().build("xbapp://m.router.example/gps?option=open").navigation(activity);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next.getAction());
    }
}
