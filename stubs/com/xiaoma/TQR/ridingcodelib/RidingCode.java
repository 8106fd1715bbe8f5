// Stand-in for the xiaoma TQR riding-code SDK (an offline ride-code SDK, not served). It keeps, per user,
// the key data and the card-issuer data that the app's server signed, and once it has both it makes a
// riding code: user id, time and a SHA-256 over them and the two signatures, in hex. Without key data the
// code is empty with result "00001", without card-issuer data with "00012" (data overdue).
package com.xiaoma.TQR.ridingcodelib;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.xiaoma.TQR.ridingcodelib.model.info.ResultDataInfo;
import com.xiaoma.TQR.ridingcodelib.model.info.ResultRidingCode;

import java.security.MessageDigest;

public class RidingCode {

    private static RidingCode instance;
    private final SharedPreferences store;

    private RidingCode(Context context) {
        store = context.getApplicationContext().getSharedPreferences("xiaoma_riding_code", Context.MODE_PRIVATE);
    }

    public static synchronized RidingCode getInstance(Context context) {
        if (instance == null) {
            instance = new RidingCode(context);
        }
        return instance;
    }

    public ResultRidingCode riseRidingCode(String userId) {
        String key = store.getString("key_" + userId, null);
        String issuer = store.getString("issuer_" + userId, null);
        if (key == null) {
            return new ResultRidingCode("", "00001", "密钥数据不存在");
        }
        if (issuer == null) {
            return new ResultRidingCode("", "00012", "发卡方数据已过期");
        }
        String time = Long.toHexString(System.currentTimeMillis() / 1000);
        return new ResultRidingCode(userId + time + sha256(userId + time + key + issuer).substring(0, 32), "00000", "成功");
    }

    public ResultDataInfo updateKeySignBodyData(String userId, String publicKey) {
        String param = "KEY|" + userId + "|" + publicKey;
        return new ResultDataInfo(param, sha256(param));
    }

    public ResultDataInfo updateCardIssuerSignBodyData(String userId) {
        if (store.getString("key_" + userId, null) == null) {
            return new ResultDataInfo("", "");
        }
        String param = "ISSUER|" + userId;
        return new ResultDataInfo(param, sha256(param));
    }

    public void updateKeyData(String signParamData, String sign, String publicKey, OnRidingCodeListener listener) {
        update(signParamData, sign, "KEY|", "key_", listener);
    }

    public void updateCardIssuerData(String signParamData, String sign, String publicKey, OnRidingCodeListener listener) {
        update(signParamData, sign, "ISSUER|", "issuer_", listener);
    }

    private void update(String signParamData, String sign, String kind, String prefix, OnRidingCodeListener listener) {
        if (TextUtils.isEmpty(sign) || signParamData == null || !signParamData.startsWith(kind)) {
            listener.onFail("00003", "签名数据无效");
            return;
        }
        String userId = signParamData.split("\\|")[1];
        store.edit().putString(prefix + userId, sign).apply();
        listener.onSuccess("00000", "成功", userId);
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
