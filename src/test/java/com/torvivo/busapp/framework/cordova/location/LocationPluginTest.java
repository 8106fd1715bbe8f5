/*
 * Checks the location plug-in against Robolectric's location manager. Before startService, a
 * position request fails. While the service runs, a request answers the last fix. After
 * stopService, the last answer stays as it was even when new fixes arrive. isGPSOpen and
 * openGPSSetting are checked against network and provider states.
 */
package com.torvivo.busapp.framework.cordova.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.torvivo.busapp.framework.fragment.RunningPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationPluginTest {

    /**
     * Builds a network-provider fix stamped with the current time, so each simulated fix is as new
     * as the moment it is made.
     */
    private static android.location.Location fix(double latitude, double longitude) {
        android.location.Location location = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void positionIsTheLastFixWhileTheServiceRuns() throws Exception {
        // one location service per process: this test's app builds it
        AMapLocationService.locationService = null;
        // Both location permissions are granted before the page, and with it the plug-in, is
        // created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        RunningPage app = new RunningPage();
        android.location.LocationManager lm = (android.location.LocationManager) app.activity.getSystemService(Context.LOCATION_SERVICE);

        // No service is running and no fix exists yet, so the answer is LOCATION_FAILURE.
        assertEquals("ERROR {\"code\":\"LOCATION_FAILURE\",\"msg\":\"定位失败\"}", app.exec("LocationPlugin", "getCurrentPosition").answer());
        assertEquals("OK OK", app.exec("LocationPlugin", "startService").answer());
        shadowOf(lm).simulateLocation(fix(30.51, 120.68));
        // Lets the simulated fix be delivered to the running service before the next position
        // call.
        RunningPage.idle();
        String position = app.exec("LocationPlugin", "getCurrentPosition").answer();
        // Compared by prefix because the answer carries more fields after the longitude.
        assertTrue(position, position.startsWith("OK {\"latitude\":30.51,\"longitude\":120.68"));

        app.exec("LocationPlugin", "stopService");
        // This fix arrives after stopService, and the next assertion shows it changes nothing.
        shadowOf(lm).simulateLocation(fix(31.0, 121.0));
        RunningPage.idle();
        assertEquals(position, app.exec("LocationPlugin", "getCurrentPosition").answer());
    }

    @Test
    public void gpsIsOpenWithANetworkOrAProviderAndTheSettingsOpen() throws Exception {
        RunningPage app = new RunningPage();
        // With Robolectric's default active network, the answer is true.
        assertEquals("OK true", app.exec("LocationPlugin", "isGPSOpen").answer());
        shadowOf((ConnectivityManager) app.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        android.location.LocationManager lm = (android.location.LocationManager) app.activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, false);
        // With no active network and both GPS and network providers disabled, the answer is false.
        assertEquals("OK false", app.exec("LocationPlugin", "isGPSOpen").answer());
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        // Enabling only the GPS provider is enough to answer true again, still with no network.
        assertEquals("OK true", app.exec("LocationPlugin", "isGPSOpen").answer());

        app.exec("LocationPlugin", "openGPSSetting");
        // The settings screen is opened as ACTION_LOCATION_SOURCE_SETTINGS from the page activity.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app.activity).getNextStartedActivity().getAction());
    }
}
