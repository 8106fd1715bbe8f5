package com.torvivo.busapp.framework.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.torvivo.busapp.R;
import com.torvivo.busapp.activity.MainActivity;
import com.torvivo.busapp.framework.EasySWApp;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app as it runs: the main shell's first tab page, a Cordova page, and the plug-ins its
 * config.xml registers. Actions are called as the page's JavaScript calls them.
 */
public final class RunningPage {
    public final MainActivity activity;
    public final CordovaFragment page;

    public RunningPage() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Fragment top = ((EasySWApp) activity.getApplication()).getFragmentManager().getTopFragment();
        page = (CordovaFragment) top.getChildFragmentManager().findFragmentById(R.id.fl_fragment_content);
    }

    public CordovaPlugin plugin(String service) {
        return page.appView.getPluginManager().getPlugin(service);
    }

    public org.apache.cordova.CordovaResourceApi resourceApi() {
        return page.appView.getResourceApi();
    }

    /** Runs the action of the registered plug-in {@code service} with the page's arguments. */
    public Call exec(String service, String action, Object... args) throws JSONException {
        Call call = new Call(page);
        plugin(service).execute(action, new JSONArray(Arrays.asList(args)), call);
        return call;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to ten seconds, idling the main looper, until {@code done} holds. */
    public static boolean await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The answers a call sends back to the page. */
    public static final class Call extends CallbackContext {
        public final List<PluginResult> results = new CopyOnWriteArrayList<>();

        Call(CordovaFragment page) {
            super("call", page.appView);
        }

        private boolean done;

        /** As Cordova's: after a result that does not keep the callback, no other reaches the page. */
        @Override
        public synchronized void sendPluginResult(PluginResult result) {
            if (!done) {
                results.add(result);
                done = !result.getKeepCallback();
            }
        }

        /** The first answer, waited for: its status, then its text (a JSON text as the page gets it). */
        public String answer() throws InterruptedException {
            await(() -> !results.isEmpty());
            if (results.isEmpty()) {
                return null;
            }
            PluginResult result = results.get(0);
            String message = result.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? result.getStrMessage() : result.getMessage();
            return (result.getStatus() == PluginResult.Status.OK.ordinal() ? "OK " : "ERROR ") + message;
        }
    }
}
