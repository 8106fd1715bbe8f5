/*
 * Robolectric tests of ReadWapActivity opening a fixed reader URL, each through open(), which
 * passes that URL as the "url" extra. With WenManSignServer running and a session stored under
 * XIAOBUSESSION, the first test waits until the web view has loaded the page with an X-SDK-Auth
 * header. It then checks that this header equals the value the sign server issued for that
 * session, along with the channel header, the loaded URL and a SIGN field in the server's last
 * request. Without a session, the second test checks that the page loads with no X-SDK-Auth header
 * and that the web view's login() starts the login page with the new-task flag.
 */
package com.torvivo.wenman.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.netease.readwap.view.ReadWebView;
import com.torvivo.commom.user.MainSetting;
import com.torvivo.wenman.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import stubserver.WenManSignServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ReadWapActivityTest {

    private static final String URL = "https://h5sdk.yuedu.163.com/book/read.html?_t=%E6%96%87%E6%BC%AB";

    /**
     * setup() drives the activity through create, start and resume before returning, so the second
     * test can read the loaded URL straight away.
     */
    private ReadWapActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadWapActivity.class);
        intent.putExtra("url", URL);
        return Robolectric.buildActivity(ReadWapActivity.class, intent).setup().get();
    }

    @Test
    public void loggedInPageLoadsWithTheSdkAuthSignedForTheSession() throws Exception {
        WenManSignServer.start();
        // Stored before open(), so the session is already in place when the activity starts.
        MainSetting.setValue(RuntimeEnvironment.getApplication(), "XIAOBUSESSION", "session-7");
        ReadWapActivity activity = open();
        ShadowWebView web = shadowOf((ReadWebView) activity.findViewById(R.id.readwebView));

        // Polls at most 100 times, 100 ms apart (about 10 seconds), idling the main looper each
        // time so that work posted back to the main thread can run; if the header never comes, the
        // asserts below fail.
        for (int i = 0; i < 100 && !web.getLastAdditionalHttpHeaders().containsKey("X-SDK-Auth"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Map<String, String> headers = web.getLastAdditionalHttpHeaders();
        assertNotNull(WenManSignServer.sdkAuths.get("session-7"));
        assertEquals(WenManSignServer.sdkAuths.get("session-7"), headers.get("X-SDK-Auth"));
        assertEquals("<APP_CHANNEL>", headers.get("X-Channel"));
        assertEquals(URL, web.getLastLoadedUrl());
        assertNotNull(WenManSignServer.received.get(WenManSignServer.received.size() - 1).getString("SIGN"));
    }

    @Test
    public void anonymousPageLoadsAndItsLoginRequestOpensTheLoginPage() {
        ReadWapActivity activity = open();
        ReadWebView readWebView = activity.findViewById(R.id.readwebView);
        ShadowWebView web = shadowOf(readWebView);
        assertEquals(URL, web.getLastLoadedUrl());
        assertFalse(web.getLastAdditionalHttpHeaders().containsKey("X-SDK-Auth"));

        readWebView.login();
        // Lets any work that login() posted to the main thread run before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals("/city-app/login.html?_tv=false&_rv=false&_im=true&_bbv=false",
                login.getStringExtra("origin_url"));
        // Tests only the NEW_TASK bit, since other flags may also be set.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
