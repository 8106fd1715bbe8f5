package com.torvivo.busapp.framework.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.igexin.sdk.message.GTTransmitMessage;
import com.torvivo.busapp.R;
import com.torvivo.busapp.activity.MainActivity;
import com.torvivo.busapp.framework.EasySWApp;
import com.torvivo.busapp.framework.fragment.FragmentManager;
import com.torvivo.busapp.framework.push.PushListener.IPushListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceivePushIntentServiceTest {

    /**
     * Creates a fresh service for each push and passes the payload as bytes; the message's other
     * values are fixed text.
     */
    private static void push(String payload) {
        ReceivePushIntentService service = Robolectric.buildService(ReceivePushIntentService.class).create().get();
        service.onReceiveMessageData(service, new GTTransmitMessage("app", "task", "msg", payload.getBytes(), "com.haining.busapp", "cid"));
    }

    @Test
    public void aPushWithAPageOpensItInTheMainShell() {
        push("{\"tid\":\"notice\",\"message\":\"新线路\",\"gotourl\":\"type=city-app&url=index.html?from=push\"}");

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("xbapp://open/city-app/index.html?from=push", started.getStringExtra("GOTO_URL"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fm = ((EasySWApp) main.getApplication()).getFragmentManager();
        WebView page = fm.getTopFragment().getView().findViewById(R.id.page_webView);
        // A page opened from a push gets _tv=false and _bbv=true added after its own query.
        assertEquals("file:///android_asset/www/city-app/index.html?from=push&_tv=false&_bbv=true",
                shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aPushForARegisteredTidGoesToItsListenerOnly() {
        final List<String> received = new ArrayList<>();
        IPushListener listener = new IPushListener() {
            @Override
            public void onPushMessage(PushMessage message, String data) {
                received.add(message.getMessage());
            }
        };
        ReceivePushIntentService.addPushListener("card", listener);
        // The finally removes the listener even if the push throws, because listeners are
        // registered on the class and would otherwise stay for later tests.
        try {
            push("{\"tid\":\"card\",\"message\":\"充值成功\",\"gotourl\":\"type=city-app&url=index.html\"}");
        } finally {
            ReceivePushIntentService.removePushListener("card", listener);
        }

        assertEquals(1, received.size());
        assertEquals("充值成功", received.get(0));
        // Null means no activity was started: the listener took the push instead of a page
        // opening.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
