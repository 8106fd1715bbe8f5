/*
 * Checks RequestUtil's request signing. The test recomputes the signature the way the server
 * checks it and compares the result with the SIGN field of the JSON body from
 * getRequestBodyAndOpenId and getRequestBody.
 */
package com.torvivo.commom.http.network;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okio.Buffer;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class RequestUtilTest {

    /**
     * Hex of the MD5 digest, zero-padded to 32 digits because BigInteger drops leading zeros, then
     * upper-cased.
     */
    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest)).toUpperCase();
    }

    // The server's check: sorted non-empty k=v joined by &, then the month key, white space sent
    // as %20, MD5 upper-case.
    private static String expectedSign(JSONObject body, String appId, String openId) throws Exception {
        // A TreeMap sorts the keys, so the joined text follows key order. SIGN is removed because
        // it cannot sign itself.
        Map<String, Object> p = new TreeMap<>(body);
        p.remove("SIGN");
        p.put("OAUTH_APPID", appId);
        if (openId != null) {
            p.put("OAUTH_OPENID", openId);
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> e : p.entrySet()) {
            // Empty values are skipped along with their keys, so {A=1, B="", C=2} gives A=1&C=2.
            if (!"".equals(e.getValue())) {
                text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        String[] months = {"January", "February", "March", "April", "May", "June", "July", "August",
                "September", "October", "November", "December"};
        // The key is the MD5 of the salt plus the English name of the current month, and only its
        // first 16 hex digits are appended. A run that crosses a month boundary can therefore
        // compute a different value from the body's.
        String key = md5("YOUR_SIGN_SALT" + months[Calendar.getInstance().get(Calendar.MONTH)]);
        // \s matches any white space, so the space in "K1 路" becomes %20 before hashing.
        return md5((text + key.substring(0, 16)).replaceAll("\\s", "%20"));
    }

    private static JSONObject json(RequestBody body) throws Exception {
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return JSON.parseObject(buffer.readUtf8());
    }

    @Test
    public void bodyWithOpenIdIsSignedOverParamsAppIdAndOpenId() throws Exception {
        Map<Object, Object> params = new HashMap<>();
        params.put("LINE", "K1 路");
        params.put("EMPTY", "");
        JSONObject body = json(RequestUtil.getRequestBodyAndOpenId(RuntimeEnvironment.getApplication(), params, "session-1"));

        assertEquals("MD5", body.getString("OAUTH_METHOD"));
        // Only the nonce's length is checked, since its value differs per request.
        assertEquals(36, body.getString("OAUTH_NONCE").length());
        // The signature covers the params, the app's default app id and the open id passed as the
        // third argument.
        assertEquals(expectedSign(body, "YOUR_APP_ID", "session-1"), body.getString("SIGN"));
    }

    @Test
    public void bodyWithAppIdIsSignedWithoutOpenId() throws Exception {
        Map<Object, Object> params = new HashMap<>();
        params.put("SUB_ROUTEID", "12");
        // Here the third argument sets the app id, and no open id goes into the signature.
        JSONObject body = json(RequestUtil.getRequestBody(RuntimeEnvironment.getApplication(), params, "OTHER_APP"));

        assertEquals(expectedSign(body, "OTHER_APP", null), body.getString("SIGN"));
    }
}
