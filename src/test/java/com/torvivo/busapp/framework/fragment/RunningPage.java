package com.torvivo.busapp.framework.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvivo.busapp.R;
import com.torvivo.busapp.activity.MainActivity;
import com.torvivo.busapp.framework.EasySWApp;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The app started as the launcher starts it, with its first tab page; plug-in actions are run on
 * the plug-ins that page's Cordova web view registered from config.xml.
 */
public class RunningPage {
    public final MainActivity activity;
    public SimplePageFragment page;

    public RunningPage() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v4.app.Fragment tabs = ((EasySWApp) activity.getApplication()).getFragmentManager().getTopFragment();
        page = (SimplePageFragment) tabs.getChildFragmentManager().findFragmentById(R.id.fl_fragment_content);
    }

    /** Opens a page as the app's navigation does; its plug-ins are used from then on. */
    public void open(String url) {
        FragmentManager fm = ((EasySWApp) activity.getApplication()).getFragmentManager();
        fm.open(url);
        shadowOf(Looper.getMainLooper()).idle();
        page = (SimplePageFragment) fm.getTopFragment();
    }

    /** Clicks the views under root that show the text, then idles the UI. */
    public static void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public CordovaPlugin plugin(String feature) {
        return page.appView.getPluginManager().getPlugin(feature);
    }

    /**
     * Runs an action as the page's JavaScript reaches it: on a bridge thread of its own, with the
     * arguments the page sends (a JSON array); then idles the UI.
     */
    public Callback exec(String feature, String action, String args) throws Exception {
        final Callback callback = new Callback(page);
        final CordovaPlugin plugin = plugin(feature);
        final String name = action;
        final JSONArray arguments = new JSONArray(args);
        Thread bridge = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    plugin.execute(name, arguments, callback);
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }, "JavaBridge");
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        return callback;
    }

    /** Keeps the results a plug-in sends; a finished callback takes no more, as in Cordova. */
    public static class Callback extends CallbackContext {
        public final List<PluginResult> results = new ArrayList<>();

        Callback(SimplePageFragment page) {
            super("test", page.appView);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            synchronized (this) {
                if (!isFinished()) {
                    results.add(pluginResult);
                }
            }
            super.sendPluginResult(pluginResult);
        }

        /** "OK: message" or "ERROR: message" of the only result, or null while none came. */
        public String answer() {
            if (results.isEmpty()) {
                return null;
            }
            PluginResult r = results.get(0);
            String message = r.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? r.getStrMessage() : r.getMessage();
            return (r.getStatus() == PluginResult.Status.OK.ordinal() ? "OK: " : "ERROR: ") + message;
        }
    }
}
