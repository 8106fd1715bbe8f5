/*
 * Shows short toasts from any thread by posting each one to a handler on the main looper.
 */
package com.tordevia.tangshan.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示，可在子线程中调用
 */
public class ToastUtil {

    /**
     * Bound to the main looper explicitly, so it works even if the class is first loaded on a
     * background thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void show(final Context context, final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs later on the main thread, and the posted runnable holds the context until
                // then.
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Does exactly what show does.
     */
    public static void showToast(Context context, String text) {
        show(context, text);
    }
}
