/*
 * Reads and writes SharedPreferences files through the context held by SoundSdk, fetched again on
 * every call; methods without a file name use the "SoundSdk" file. With no context, getters return
 * their default (false, the given default, or 0) and setters write nothing, so a missing context
 * looks like a missing key. Writes use apply(), which updates memory at once and saves to disk in
 * the background.
 */
package com.miterix.swsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.miterix.swsdk.SoundSdk;

public final class SharedPrefsHelper {

    /**
     * Returns null when SoundSdk has no context yet; every other method checks for that.
     */
    public static SharedPreferences getPrefs(String spName) {
        Context context;
        if ((context = SoundSdk.getContext()) != null) {
            return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        } else {
            new StringBuilder("getSp spName = ").append(spName).append(" fail as context is null, please init first");
            return null;
        }
    }

    public static boolean getBoolean(String key) {
        boolean flag = false;
        SharedPreferences prefs = getPrefs("SoundSdk");
        if (prefs != null) {
            flag = prefs.getBoolean(key, false);
        } else {
            new StringBuilder("getBoolean key = ").append(key).append(" fail as getSp is null");
        }
        return flag;
    }

    public static void setBoolean(String key, boolean value) {
        SharedPreferences prefs = getPrefs("SoundSdk");
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        } else {
            new StringBuilder("setBoolean (").append(key).append(",").append(value).append(") fail as sp is null");
        }
    }

    /**
     * defaultValue comes back both for an absent key and for a missing context.
     */
    public static String getString(String spName, String key, String defaultValue) {
        SharedPreferences prefs = getPrefs(spName);
        if (prefs != null) {
            return prefs.getString(key, defaultValue);
        } else {
            new StringBuilder("getString from ").append(spName).append(" (").append(key).append(",").append(defaultValue)
                    .append(") fail as sp is null");
        }
        return defaultValue;
    }

    public static void setString(String spName, String key, String value) {
        SharedPreferences prefs = getPrefs(spName);
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        } else {
            new StringBuilder("setString from ").append(spName).append(" (").append(key).append(",").append(value)
                    .append(") fail as sp is null");
        }
    }

    /**
     * Both an absent key and a missing context give 0.
     */
    public static long getLong(String key) {
        SharedPreferences prefs = getPrefs("SoundSdk");
        if (prefs != null)
            return prefs.getLong(key, 0L);
        return 0;
    }

    public static long getLong(String spName, String key) {
        SharedPreferences prefs = getPrefs(spName);
        if (prefs != null)
            return prefs.getLong(key, 0L);
        return 0;
    }

    /**
     * ServerAddressManager relies on this 0 default when no port has been stored.
     */
    public static int getInt(String spName, String key) {
        SharedPreferences prefs = getPrefs(spName);
        if (prefs != null)
            return prefs.getInt(key, 0);
        return 0;
    }


    public static void setInt(String spName, String key, int value) {
        SharedPreferences prefs = getPrefs(spName);
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }

    /**
     * Writes to the "SoundSdk" file; the three-argument overload names the file instead.
     */
    public static void setLong(String key, long value) {
        new StringBuilder("setString: ").append(key).append("---").append(value);
        SharedPreferences prefs = getPrefs("SoundSdk");
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    public static void setLong(String spName, String key, long value) {
        new StringBuilder("setString: ").append(key).append("---").append(value);
        SharedPreferences prefs = getPrefs(spName);
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    /**
     * The default path is computed from SdkConfig on every call, even when a stored value exists,
     * because Java evaluates the argument before getString runs.
     */
    public static String getCurResPath() {
        return getString("SoundSdk", "CurResPath", SdkConfig.getWorkingDir(SoundSdk.getContext()));
    }

    public static String getCurDbName() {
        return getString("SoundSdk", "CurDbName", SdkConfig.getSoundDbPath(SoundSdk.getContext()));
    }

    /**
     * Reads "curVersion" from the "SoundSdk" file, or 0 when the key is absent or there is no
     * context.
     */
    public static int getCurVersion() {
        SharedPreferences prefs = getPrefs("SoundSdk");
        if (prefs != null)
            return prefs.getInt("curVersion", 0);
        return 0;
    }
}
