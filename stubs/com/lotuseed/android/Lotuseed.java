// Stand-in for the Lotuseed analytics SDK (not served): only the members the app calls. Events are
// written to the log instead of being sent.
package com.lotuseed.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class Lotuseed {

    private static final String TAG = "Lotuseed";

    public static void init(Context context) {
        Log.d(TAG, "init " + context.getPackageName());
    }

    public static void onCrashLog() {
        Log.d(TAG, "onCrashLog");
    }

    public static void onEvent(String eventId, String label) {
        Log.d(TAG, "onEvent " + eventId + ": " + label);
    }

    public static void onEvent(String eventId, Map map, long count) {
        Log.d(TAG, "onEvent " + eventId + ": " + map + " x" + count);
    }
}
