/*
 * Builds signed JSON request bodies. getRequestBody adds a method tag, a random nonce and a
 * Unix-seconds timestamp to the caller's map. createSign then hashes the sorted parameters
 * together with a month-derived key, and the result is stored as SIGN. Because generateSignKey
 * derives the key from the month, the signature changes with the device's calendar month.
 */
package com.torvivo.busapp.framework.network;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.torvivo.commom.utils.crypto.MD5;
import com.torvivo.commom.http.network.MD5Util;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestUtil {

    private static final String SALT = "YOUR_SIGN_SALT";

    /**
     * Mutates the given map. SIGN is put only after signing, so it never enters its own hash, and
     * OAUTH_APPID appears in the signed string but not in the body.
     */
    public static RequestBody getRequestBody(Context context, Map<Object, Object> map) {
        String uuid = generateUUID();
        String tt = System.currentTimeMillis() / 1000 + "";
        map.put("OAUTH_METHOD", "MD5");
        map.put("OAUTH_NONCE", uuid);
        map.put("OAUTH_TIMESTAMP", tt);
        String sign = createSign(context, "UTF-8", map);
        map.put("SIGN", sign);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSON.toJSONString(map));
    }

    /**
     * Example: in March, Calendar.MONTH is 2, which selects March. The uppercased digest of SALT
     * plus that name is padded with F characters and cut to exactly 16 characters.
     */
    private static String generateSignKey() {
        final String[] monthCons = {"January", "February", "March", "April", "May",
                "June", "July", "August", "September", "October", "November", "December"};
        Calendar cal = Calendar.getInstance();
        int mm = cal.get(Calendar.MONTH);
        String month = monthCons[mm];
        String key = MD5.MD5(SALT + month).toUpperCase();
        return (key + "FFFFFFFFFFFFFFF").substring(0, 16);
    }

    private static String generateUUID() {
        SecureRandom random = new SecureRandom();
        char[] s = new char[36];
        String hexDigits = "0123456789abcdef";
        for (int i = 0; i < 36; i++) {
            int start = Math.abs(random.nextInt(16) - 1) % 16;
            Log.d("uudi", "uuid:" + start);
            s[i] = hexDigits.charAt(start);
        }
        // Positions 8, 13, 18 and 23 become hyphens and 14 becomes 4, giving the 8-4-4-4-12 layout
        // of a version-4 UUID.
        s[14] = '4';
        // & binds tighter than |, so the result is always 8 to 11 and s[19] becomes 8, 9, a or b.
        // For 'c', code 99, 99 & 3 is 3 and 3 | 8 is 11, giving b.
        int tmp = s[19] & 0x3 | 0x8;
        if (tmp >= 0 && tmp < 16) {
            s[19] = hexDigits.charAt(tmp);
        }
        s[23] = '-';
        s[18] = '-';
        s[13] = '-';
        s[8] = '-';
        String x = new String(s);
        return x;
    }

    @SuppressWarnings("rawtypes")
	public static String createSign(Context context, String characterEncoding, Map<Object, Object> parameters) {
        // TreeMap orders keys ascending, so the string does not depend on the caller's map order;
        // every key must be a String or the cast below throws.
        Map<Object, Object> sortMap = new TreeMap<Object, Object>();
        sortMap.putAll(parameters);
        sortMap.put("OAUTH_APPID", "YOUR_APP_ID");
        StringBuffer sb = new StringBuffer();
        Set es = sortMap.entrySet();
        Iterator it = es.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String k = (String) entry.getKey();
            Object v = entry.getValue();
            // Null or empty values and the lowercase keys sign and key are skipped. The trailing &
            // is removed and the key is appended directly, e.g. A=1&B=2 followed by the
            // 16-character key.
            if (null != v && !"".equals(v)
                    && !"sign".equals(k) && !"key".equals(k)) {
                sb.append(k + "=" + v + "&");
            }
        }
        if (!sortMap.isEmpty()) {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append(generateSignKey());
        // Parentheses, whitespace and the α character are percent-encoded before hashing, and the
        // MD5 hex is then uppercased.
        String encode = sb.toString().replaceAll("\\(", "%28").replaceAll("\\)", "%29").replaceAll("\\s", "%20").replaceAll("\\α", "%CE%B1");
        String sign = MD5Util.MD5Encode(encode, characterEncoding).toUpperCase();
        return sign;
    }
}
