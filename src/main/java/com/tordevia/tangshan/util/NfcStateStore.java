package com.tordevia.tangshan.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存手机是否支持空中充值：2 未测试，1 支持，0 不支持
 */
public class NfcStateStore {

    private static NfcStateStore instance;
    private SharedPreferences preferences;

    private NfcStateStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("nfc_state", Context.MODE_PRIVATE);
    }

    public static synchronized NfcStateStore getInstance(Context context) {
        if (instance == null) {
            instance = new NfcStateStore(context);
        }
        return instance;
    }

    public void saveState(String state) {
        preferences.edit().putString("state", state).commit();
    }

    public String getState() {
        return preferences.getString("state", "2");
    }
}
