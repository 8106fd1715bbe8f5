/*
 * Checks that the SDK takes its ad server addresses from a signed /ip/refresh call and skips a
 * refresh made right after a stored one. The refresh started by the app's own init is allowed to
 * finish first. Then the preferences and the stub's request log are wiped, so a fresh init makes
 * exactly one logged refresh. The test checks the stored IP list and the base URL built from it.
 * It also checks that the sign parameter equals Codec.encode of the salt string plus the request's
 * own ts parameter.
 */
package com.fenneLin.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.fenneLin.ad.ServerIpRefresher;
import com.fenneLin.ads2.AdEndpoints;
import com.fenneLin.net.Codec;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import stubserver.AdServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AdSdkTest {

    @BeforeClass
    public static void startServer() {
        AdServer.start();
    }

    @Test
    public void initTakesTheAdServersFromTheSignedRefreshOncePerSixHours() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences sp = app.getSharedPreferences(AdSdk.PREFS_NAME, Context.MODE_PRIVATE);
        // the app's own init at start refreshes first: let it end, then start over
        for (int i = 0; i < 200 && sp.getLong("server_ips_refresh_time", 0) == 0; i++) {
            Thread.sleep(50);
        }
        // commit writes synchronously, so the timestamp reads zero again before the new init
        // starts its refresh and the wait below cannot pass on the old value.
        sp.edit().clear().commit();
        AdServer.requests.clear();
        AdSdk.init(app);
        for (int i = 0; i < 200 && sp.getLong("server_ips_refresh_time", 0) == 0; i++) {
            Thread.sleep(50);
        }

        assertEquals("[\"127.0.0.1\"]", sp.getString("server_ips", null));
        assertEquals("http://127.0.0.1", AdEndpoints.getBaseUrl());
        Uri request = Uri.parse(AdServer.requests.get(0));
        assertEquals("/ip/refresh", request.getPath());
        assertEquals(Codec.encode("SIGN_SALT_PLACEHOLDER" + request.getQueryParameter("ts")), request.getQueryParameter("sign"));

        // With a fresh timestamp stored, this refresh must send nothing; the 300 ms sleep gives
        // any request time to reach the stub before the log is counted.
        ServerIpRefresher.refresh();
        Thread.sleep(300);
        assertEquals(1, AdServer.requests.size());
    }
}
