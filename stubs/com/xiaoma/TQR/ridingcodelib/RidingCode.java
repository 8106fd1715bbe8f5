// Stand-in for the xiaoma riding-code SDK (not served; a transit-credential issuer is not rebuilt). Per user it keeps
// the key data and the card-issuer data that the app's server has signed (SharedPreferences "xiaoma_riding_code").
// riseRidingCode makes a code only when both are held: else "00001" (no key) or "00012" (card-issuer data overdue).
// The issuer's public key cannot be checked here, so any non-empty signature of pending data is taken.
package com.xiaoma.TQR.ridingcodelib;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaoma.TQR.ridingcodelib.model.info.ResultDataInfo;
import com.xiaoma.TQR.ridingcodelib.model.info.ResultRidingCode;

import java.security.MessageDigest;
import java.security.SecureRandom;

public class RidingCode {
    private static final String KEY = "KEY";
    private static final String ISSUER = "ISSUER";
    private static RidingCode instance;
    private final SharedPreferences prefs;

    private RidingCode(Context context) {
        prefs = context.getSharedPreferences("xiaoma_riding_code", Context.MODE_PRIVATE);
    }

    public static synchronized RidingCode getInstance(Context context) {
        if (instance == null) {
            instance = new RidingCode(context);
        }
        return instance;
    }

    public ResultRidingCode riseRidingCode(String userId) {
        String key = prefs.getString(KEY + userId, null);
        String issuer = prefs.getString(ISSUER + userId, null);
        if (key == null) {
            return new ResultRidingCode("", "00001", "密钥不存在");
        }
        if (issuer == null) {
            return new ResultRidingCode("", "00012", "发卡方信息过期");
        }
        String code = sha256(userId + key + issuer + System.currentTimeMillis() / 60000).substring(0, 40);
        return new ResultRidingCode(code, "00000", "成功");
    }

    public ResultDataInfo updateKeySignBodyData(String userId, String publicKey) {
        return pending(KEY, userId);
    }

    public ResultDataInfo updateCardIssuerSignBodyData(String userId) {
        return pending(ISSUER, userId);
    }

    public void updateKeyData(String signParamData, String sign, String publicKey, OnRidingCodeListener listener) {
        update(KEY, signParamData, sign, listener);
    }

    public void updateCardIssuerData(String signParamData, String sign, String publicKey, OnRidingCodeListener listener) {
        update(ISSUER, signParamData, sign, listener);
    }

    /** The data to sign: kind, user and a nonce; kept until its signature comes back. */
    private ResultDataInfo pending(String kind, String userId) {
        if (userId == null || userId.isEmpty()) {
            return new ResultDataInfo("", "");
        }
        byte[] nonce = new byte[8];
        new SecureRandom().nextBytes(nonce);
        String param = kind + "|" + userId + "|" + hex(nonce);
        prefs.edit().putString("pending" + kind + userId, param).apply();
        return new ResultDataInfo(param, hex(param.getBytes()));
    }

    private void update(String kind, String signParamData, String sign, OnRidingCodeListener listener) {
        String[] parts = signParamData == null ? new String[0] : signParamData.split("\\|");
        if (parts.length != 3 || !kind.equals(parts[0])
                || !signParamData.equals(prefs.getString("pending" + kind + parts[1], null))) {
            listener.onFail("00003", "数据不存在");
        } else if (sign == null || sign.isEmpty()) {
            listener.onFail("00004", "验签失败");
        } else {
            prefs.edit().putString(kind + parts[1], sign).remove("pending" + kind + parts[1]).apply();
            listener.onSuccess("00000", "成功", null);
        }
    }

    private static String sha256(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
