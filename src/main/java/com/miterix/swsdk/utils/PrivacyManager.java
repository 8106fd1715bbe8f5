/*
 * Process-wide singleton that holds two things: whether the user accepted the privacy policy,
 * persisted through SharedPrefsHelper under "privacy_policy", and the callback that receives
 * permission results. The static checkPermission works without the instance. It picks up the SDK
 * application on demand if none was available when the class loaded.
 */
package com.miterix.swsdk.utils;

import android.app.Application;
import android.support.v4.content.PermissionChecker;

import com.miterix.swsdk.SoundSdk;

/**
 * 权限和用户隐私管理
 */
public final class PrivacyManager {

    private static PrivacyManager instance;
    /**
     * Captured when the class loads, which can happen before the SDK has an application.
     * initContext fills it in later.
     */
    public static Application appContext = SoundSdk.getApplication();

    public com.miterix.swsdk.callback.PermissionCallback callback;
    public boolean privacyAccepted = false;

    public String[] permissions;

    private PrivacyManager() {
        privacyAccepted = SharedPrefsHelper.getBoolean("privacy_policy");
    }

    public static synchronized PrivacyManager getInstance() {
        if (instance == null) {
            instance = new PrivacyManager();
            initContext();
        }
        return instance;
    }

    private static synchronized void initContext() {
        if(appContext == null) {
            appContext = SoundSdk.getApplication();
        }
    }

    /**
     * Returns false when no application is available, as well as when the permission is not
     * granted.
     */
    public static boolean checkPermission(String key) {
        initContext();
        return appContext != null && PermissionChecker.checkSelfPermission(appContext, key) == PermissionChecker.PERMISSION_GRANTED;
    }

    /**
     * Passes the array through unchanged. With no callback registered, the result is dropped.
     */
    public final void notifyPermissionResult(int[] granted) {
        if (callback != null) {
            callback.onPermissionResult(granted);
        }
    }

    public final void acceptPrivacyPolicy() {
        privacyAccepted = true;
        SharedPrefsHelper.setBoolean("privacy_policy", true);
    }

}
