/*
 * Reads the session saved under one MainSetting key; login means that value is non-empty, so
 * removing the key or clearing MainSetting logs the user out.
 */
package com.torvivo.commom.user;

import android.content.Context;
import android.text.TextUtils;

/**
 * 登录信息：页面登录后把session存在XIAOBUSESSION
 */
public class UserUtils {

    private static final String SESSION_KEY = "XIAOBUSESSION";

    public static String getSessionid(Context context) {
        return MainSetting.getValue(context, SESSION_KEY, "");
    }

    public static boolean isLogin(Context context) {
        return !TextUtils.isEmpty(getSessionid(context));
    }
}
