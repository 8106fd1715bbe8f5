/*
 * Sends JSON strings synchronously over one shared OkHttp client to paths under BASE_URL, and
 * builds the text a request signature is computed from. post blocks the calling thread until a
 * response arrives or a timeout expires, so it has to run off the main thread. It reports every
 * failure as null, whether an exception or a non-2xx status. buildSignSource does not touch the
 * network: it reads only the JSON object it is given and the fixed key.
 */
package com.tordevia.tangshan.network;

import android.util.Log;

import com.tordevia.tangshan.util.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 充值服务器接口
 */
public class ApiClient {

    /**
     * post appends the path directly after this base, so paths are relative to it.
     */
    public static final String BASE_URL = "https://tcps.example/tcps/";

    // 签名密钥，与服务器约定
    private static final String SIGN_KEY = "tcps@tangshan";

    /**
     * Every request body is sent with this JSON media type and a UTF-8 charset.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client serves all calls so connections are pooled. Connecting may take at most 15 s and
     * each read at most 30 s.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * 同步提交 JSON，失败时返回 null
     */
    public static String post(String path, String data) {
        try {
            Request request = new Request.Builder().url(BASE_URL + path)
                    .post(RequestBody.create(JSON, data)).build();
            Response response = client.newCall(request).execute();
            // The inner try/finally closes the response on both the success and the failure
            // branch, which returns its connection to the pool.
            try {
                // A non-2xx status gives null, the same result as a network error, so callers
                // cannot tell the two apart.
                return response.isSuccessful() ? response.body().string() : null;
            } finally {
                response.close();
            }
        } catch (Exception e) {
            // Errors are logged only when AppConfig.debug was turned on by the intent that
            // launched TcpsMainActivity.
            if (AppConfig.debug) {
                Log.e("ApiClient", path + ": " + e);
            }
            return null;
        }
    }

    /**
     * 签名原文：除 SIGN 和排除的键外，按键名排序拼成 k=v&...&key=密钥
     */
    public static String buildSignSource(JSONObject json, String[] excludeKeys) throws JSONException {
        // excludeKeys must not be null, because Arrays.asList would throw on it.
        List<String> excludes = Arrays.asList(excludeKeys);
        List<String> keys = new ArrayList<String>();
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            String key = it.next();
            // SIGN is always skipped, so a body that already carries its signature gives the same
            // source text as one that doesn't.
            if (!"SIGN".equals(key) && !excludes.contains(key)) {
                keys.add(key);
            }
        }
        // Sorting makes the result independent of the JSONObject key order, which is not fixed.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            // json.get returns the raw value, so numbers and nested objects are appended in their
            // toString form. For example, {"B":2,"A":"x"} gives "A=x&B=2&".
            sb.append(key).append('=').append(json.get(key)).append('&');
        }
        // The fixed key always comes last, after the ampersand the loop leaves behind. With no
        // remaining keys the result is only "key=" followed by the key.
        return sb.append("key=").append(SIGN_KEY).toString();
    }
}
