/*
 * Schedules the launcher activity through AlarmManager and then kills the current process, so the
 * app starts again after the delay.
 */
package com.torvivo.commom.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 延时重启应用：定时打开启动页，然后结束当前进程
 */
public class RestartAPPTool {

    public static void restartAPP(Context context, long delayed) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent restartIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // delayed is milliseconds added to wall-clock time; the alarm must be set before
        // killProcess, since nothing after that line runs.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delayed, restartIntent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
