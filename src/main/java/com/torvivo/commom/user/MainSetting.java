/*
 * Stores app flags and arbitrary string values in one private SharedPreferences file, reached
 * through the application context so any Context works as the argument. The two first-open flags
 * read true while absent, so a new install reports a first open until a setter writes false.
 * Writes go through apply(), which updates the in-memory values at once and saves to disk in the
 * background. Other classes keep their own keys here through getValue and setValue, UserUtils
 * among them, so clear() also wipes the session it stores.
 */
package com.torvivo.commom.user;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置: 首次打开标记、引导标记以及页面/模块共用的键值存储
 */
public class MainSetting {
    private static final String PREFS_NAME = "main_setting";
    private static final String KEY_APP_OPEN_FIRST = "app_open_first";
    private static final String KEY_GUIDE_VIEW_OPEN_FIRST = "guide_view_open_first";

    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getAppOpenFirst(Context context) {
        return getPrefs(context).getBoolean(KEY_APP_OPEN_FIRST, true);
    }

    public static void setAppOpenFirst(Context context, boolean first) {
        getPrefs(context).edit().putBoolean(KEY_APP_OPEN_FIRST, first).apply();
    }

    public static boolean getGuideViewOpenFirst(Context context) {
        return getPrefs(context).getBoolean(KEY_GUIDE_VIEW_OPEN_FIRST, true);
    }

    public static void setGuideViewOpenFirst(Context context, boolean first) {
        getPrefs(context).edit().putBoolean(KEY_GUIDE_VIEW_OPEN_FIRST, first).apply();
    }

    public static String getValue(Context context, String key) {
        return getValue(context, key, "");
    }

    public static String getValue(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    public static void setValue(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static void removeKey(Context context, String key) {
        getPrefs(context).edit().remove(key).apply();
    }

    public static void clear(Context context) {
        getPrefs(context).edit().clear().apply();
    }
}
