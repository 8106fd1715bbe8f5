/*
 * Builds signed JSON request bodies. It adds OAUTH_METHOD, a random nonce and a timestamp in
 * seconds to the caller's map. It then computes an uppercase MD5 signature over the sorted
 * parameters plus a month-dependent key, stores it as SIGN and serializes the map with fastjson.
 * The caller's map is changed in place, whereas OAUTH_APPID and OAUTH_OPENID go only into the
 * signed copy and are never sent in the body.
 */
package com.torvivo.commom.http.network;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.torvivo.commom.utils.crypto.MD5;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestUtil {

    private static final String SALT = "YOUR_SIGN_SALT"; //MD5的加密盐

    /**
     * 为向后台传递的参数签名并生成请求体
     */
    public static RequestBody getRequestBody(Context context, Map<Object, Object> params) {
        // Uses the default app id for signing.
        return getRequestBody(context, params, "YOUR_APP_ID");
    }

    public static RequestBody getRequestBody(Context context, Map<Object, Object> params, String AppId ) {
        String nonce = generateUUID();
        // Unix time in seconds as a string; for example, 1700000000123 ms gives "1700000000".
        String timep = "" + System.currentTimeMillis() / 1000;
        params.put("OAUTH_METHOD", "MD5");
        params.put("OAUTH_NONCE", nonce);
        params.put("OAUTH_TIMESTAMP", timep);
        // The signature is computed before SIGN is put, so SIGN is not part of its own input.
        String md5Sign = createSign(context, "UTF-8", params,AppId);
        params.put("SIGN", md5Sign);
        String jsonStr = JSON.toJSONString(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
        return body;
    }

    /**
     * Hashes SALT with the current month's English name, uppercases it and keeps the first 16
     * characters; the F padding matters only if the hash had fewer than 16.
     */
    private static String generateSignKey() {
        Calendar c = Calendar.getInstance();

        String[] months = new String[]{"January", "February", "March", "April", "May", "June", "July", "August",
                "September", "October", "November", "December"};
        // Calendar.MONTH is zero-based, matching the array; March is 2, which selects "March".
        String key = MD5.MD5(SALT + months[c.get(Calendar.MONTH)]);
        key = key.toUpperCase();
        key += "FFFFFFFFFFFFFFF";
        return key.substring(0, 16);
    }

    /**
     * Produces a 36-character hex string in the 8-4-4-4-12 UUID layout, with '4' at index 14 and
     * index 19 drawn from 8, 9, a or b.
     */
    private static String generateUUID() {
        String[] str = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
        SecureRandom random = new SecureRandom();
        char[] uuid = new char[36];

        //循环生成随机的十六进制字符
        for (int i = 0; i < 36; i++) {
            //获取随机下标，从str数组中取出对应字符
            int index = Math.abs(random.nextInt(16) - 1) % 16;
            Log.d("uudi", "uuid:" + index);
            uuid[i] = str[index].charAt(0);
        }
        //设置uuid的指定位置存放固定字符
        uuid[14] = '4';

        //第20个字符限定为8、9、a、b之一
        int value = (uuid[19]) & 0x3 | 0x8;
        if (value >= 0 && value < 16) {
            uuid[19] = str[value].charAt(0);
        }

        // These dashes overwrite four of the random characters to form the 8-4-4-4-12 groups.
        uuid[23] = '-';
        uuid[18] = '-';
        uuid[13] = '-';
        uuid[8] = '-';

        //将生成的uuid以字符串形式表示
        return new String(uuid);
    }

    /**
     * Uses the default app id for signing.
     */
    public static String createSign(Context context, String characterEncoding, Map<Object, Object> packageParams) {
        return createSign(context, characterEncoding, packageParams, "YOUR_APP_ID");
    }

    public static String createSign(Context context, String characterEncoding, Map<Object, Object> params, String appid) {
        // The TreeMap copy sorts keys ascending, so order does not depend on the caller's map;
        // keys must be Strings for both the ordering and the cast below.
        Map<Object, Object> p = new TreeMap<Object, Object>(params);
        // Added only to the copy, so the app id is signed but not sent.
        p.put("OAUTH_APPID",appid);
        StringBuffer buffer = new StringBuffer();
        Set es = p.entrySet();
        Iterator it = es.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            // Null and empty values are skipped, as are the keys "sign" and "key"; for example
            // {b=2, a=1, c=""} gives "a=1&b=2".
            if (null != value && !"".equals(value) && !"sign".equals(key) && !"key".equals(key)) {
                buffer.append(key + "=" + value + "&");
            }
        }
        // Drops the trailing &.
        if (!p.isEmpty())
            buffer.deleteCharAt(buffer.length() - 1);

        //key是md5加盐签名用的
        buffer.append(RequestUtil.generateSignKey());
        // Before hashing, parentheses, whitespace and α are percent-encoded; for example "x=(a b)"
        // becomes "x=%28a%20b%29".
        String timestr = buffer.toString().replaceAll("\\(", "%28").replaceAll("\\)", "%29").replaceAll("\\s", "%20").replaceAll("\\α", "%CE%B1");
        // MD5Util hashes the string in the given encoding, and the hex digest is uppercased.
        String sign = MD5Util.MD5Encode(timestr, characterEncoding).toUpperCase();
        return sign;
    }


    /**
     * The same as getRequestBody, except that the openId is signed in as well.
     */
    public static RequestBody getRequestBodyAndOpenId(Context context, Map<Object, Object> params,String openId) {
        String nonce = generateUUID();
        String timep = "" + System.currentTimeMillis() / 1000;
        params.put("OAUTH_METHOD", "MD5");
        params.put("OAUTH_NONCE", nonce);
        params.put("OAUTH_TIMESTAMP", timep);
        String md5Sign = createSignAndOpenId("UTF-8", params,openId);
        params.put("SIGN", md5Sign);
        String jsonStr = JSON.toJSONString(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
        return body;
    }

    /**
     * The same steps as createSign with the default app id, plus OAUTH_OPENID in the signed copy;
     * a null or empty openId is skipped by the value check.
     */
    private static String createSignAndOpenId(String characterEncoding, Map<Object, Object> params,String openId) {
        Map<Object, Object> p = new TreeMap<Object, Object>(params);
        p.put("OAUTH_APPID","YOUR_APP_ID");
        p.put("OAUTH_OPENID",openId);
        StringBuffer buffer = new StringBuffer();
        Set es = p.entrySet();
        Iterator it = es.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            if (null != value && !"".equals(value) && !"sign".equals(key) && !"key".equals(key)) {
                buffer.append(key + "=" + value + "&");
            }
        }
        if (!p.isEmpty())
            buffer.deleteCharAt(buffer.length() - 1);

        //key是md5加盐签名用的
        buffer.append(RequestUtil.generateSignKey());
        String timestr = buffer.toString().replaceAll("\\(", "%28").replaceAll("\\)", "%29").replaceAll("\\s", "%20").replaceAll("\\α", "%CE%B1");
        String sign = MD5Util.MD5Encode(timestr, characterEncoding).toUpperCase();
        return sign;
    }
}
