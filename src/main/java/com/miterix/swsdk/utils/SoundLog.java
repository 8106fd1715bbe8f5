/*
 * Writes info messages to Logcat only when the level set through setLogLever is 2 or higher; the
 * level starts at 0.
 */
package com.miterix.swsdk.utils;

import android.support.annotation.Keep;
import android.util.Log;

public class SoundLog {

    private static int logLevel;

    @Keep
    public static void setLogLever(int level) {
        logLevel = level;
    }

    public static void logInfo(String tag, String msg) {
        if (logLevel >= 2) {
            Log.i(tag, msg);
        }
    }
}
