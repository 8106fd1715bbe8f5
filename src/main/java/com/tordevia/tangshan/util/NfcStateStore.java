/*
 * Keeps one string in the private nfc_state preferences file that records whether air recharge
 * works on this phone. Each getInstance call builds a new wrapper, but all of them read and write
 * the same preferences.
 */
package com.tordevia.tangshan.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存手机是否支持空中充值：2 未测试，1 支持，0 不支持
 */
public class NfcStateStore {

    private SharedPreferences preferences;

    private NfcStateStore(Context context) {
        // Uses the application context, so a wrapper never holds on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences("nfc_state", Context.MODE_PRIVATE);
    }

    public static NfcStateStore getInstance(Context context) {
        return new NfcStateStore(context);
    }

    public void saveState(String state) {
        // commit writes synchronously, so the call blocks until the value is stored.
        preferences.edit().putString("state", state).commit();
    }

    public String getState() {
        // Returns "2", meaning not yet tested, until a state has been saved.
        return preferences.getString("state", "2");
    }
}
