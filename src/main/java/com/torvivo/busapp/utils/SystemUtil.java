/*
 * Two static helpers built on system services: one briefly wakes the screen, and one checks
 * whether a package is installed.
 */
package com.torvivo.busapp.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.PowerManager;

public class SystemUtil {

    /**
     * 收到推送时点亮屏幕
     */
    public static void lightScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The wake lock is only taken when the screen is off, so a lit screen is left alone.
        if (!pm.isInteractive()) {
            PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "busapp:push");
            // The timeout releases the lock by itself after 3 seconds, so the code never needs to
            // release it.
            wakeLock.acquire(3000);
        }
    }

    /**
     * 判断是否安装了某个应用
     */
    public static boolean isAppAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package is reported as not installed instead of throwing.
            return false;
        }
    }
}
