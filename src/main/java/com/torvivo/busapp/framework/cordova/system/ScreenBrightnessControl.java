/*
 * Adjusts screen brightness at two levels: the current window's brightness override, and the
 * device-wide brightness value and auto mode. Window levels use a 0–255 scale and are converted to
 * and from the window's 0–1 float, where -1 means the window follows the system value.
 * improveBrightness reads the current level and raises it to 200 when it is lower, and
 * resetBrightness drops the override back to -1. Both post the window change to the activity's UI
 * thread, so they can be called from a worker thread.
 */
package com.torvivo.busapp.framework.cordova.system;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class ScreenBrightnessControl {
    static final int BRIGHTNESS_IMPROVE_DURATION = 150;
    static final int BRIGHTNESS_IMPROVE_INTERVAL = 50;
    /**
     * Level on the 0–255 scale that improveBrightness raises to, which is about 0.784 after
     * dividing by 255.
     */
    static final int BRIGHTNESS_IMPROVE_TARGET = 200;
    int originalBrightness = 0;
    /**
     * 增加亮度
     */
    public void improveBrightness(Activity activity) {
        // A window that still follows the system reports the system setting here, so a dim system
        // value such as 80 also triggers the raise.
        int current = getWindowsBrightness(activity.getWindow());
        if (current < BRIGHTNESS_IMPROVE_TARGET) {
            try {
                changeBrightness(activity, BRIGHTNESS_IMPROVE_TARGET);
            } finally {
                originalBrightness = current;
            }
        }
    }
    /**
     * 重置亮度
     **/
    public void resetBrightness(final Activity activity) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // -1 removes the window override instead of restoring a saved level, so the
                    // window shows the system brightness again.
                    setWindowsBrightness(activity.getWindow(),-1);
                }
            });
        } finally {
            originalBrightness = 0;
        }
    }

    private void changeBrightness(final Activity activity,final int target){
        // Window attributes are changed on the UI thread, which lets improveBrightness be called
        // from a background thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setWindowsBrightness(activity.getWindow(),target);
            }
        });
    }
    /**
     * 设置是否自动调节亮度
     *
     * @param context
     * @param isAutomaticAdjustBright true 为自动调节
     */
    public void setAutoBrightness(Context context,boolean isAutomaticAdjustBright){
        ContentResolver resolver = context.getContentResolver();
        // Writes the device-wide setting, so the change outlives this window and also affects
        // other apps.
        if (isAutomaticAdjustBright) {
            // 开启自动亮度调节
            Settings.System.putInt(resolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);

        } else {
            // 关闭自动亮度调节
            Settings.System.putInt(resolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

        }
    }
    /** 设置屏幕亮度，-1 表示跟随系统 **/
    public void setWindowsBrightness(Window window,int num){
        WindowManager.LayoutParams lp = window.getAttributes();
        if (num == -1) {
            // -1 maps to -1f, the window's "no override" value.
            lp.screenBrightness = -1f;
        } else {
            // Zero and other negatives become 1, so the window gets the lowest nonzero level,
            // 1/255 ≈ 0.004, instead of 0.
            if (num <= 0) {
                num = 1;
            }
            // Example: 200 becomes 200/255 ≈ 0.784.
            float f = num * 1.0f / 255;
            lp.screenBrightness = f;
        }
        window.setAttributes(lp);
    }

    /** 获取当前window亮度 **/
    public int getWindowsBrightness(Window window){
        WindowManager.LayoutParams lp = window.getAttributes();
        int value = -1;
        // If the window has no override, the system setting is read. Otherwise the float is scaled
        // back and truncated, for example 0.5f gives 127.
        if (lp.screenBrightness == -1f) {
            value = getBrightnessValue(window.getContext());
        } else {
            value = (int) (lp.screenBrightness * 255);
        }
        return value;
    }

    public int getBrightnessValue(Context context) {
        int nowBrightnessValue = 0;
        ContentResolver resolver = context.getContentResolver();
        try {
            nowBrightnessValue = android.provider.Settings.System.getInt(
                    resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return nowBrightnessValue;
    }

    /**
     * 获取系统亮度是否自动调节
     *
     * @param context
     * @return true 为自动调节
     */
    public boolean isAutoBrightness(Context context) {
        boolean automicBrightness = false;
        try {
            automicBrightness = android.provider.Settings.System.getInt(
                    context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return automicBrightness;
    }
}
