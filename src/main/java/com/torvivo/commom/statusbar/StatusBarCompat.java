package com.torvivo.commom.statusbar;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具
 */
public class StatusBarCompat {

    /**
     * 透明状态栏, 内容延伸到状态栏下
     */
    public static void setTranslucent(Window window, boolean translucent) {
        if (window == null || Build.VERSION.SDK_INT < 19) {
            return;
        }
        if (translucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
