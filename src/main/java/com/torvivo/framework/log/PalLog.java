/*
 * Forwards info messages to android.util.Log.i, passing the tag and text through unchanged.
 */
package com.torvivo.framework.log;

import android.util.Log;

/**
 * 日志输出
 */
public class PalLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
