/*
 * Sends POST requests to the bus API through one shared OkHttpClient. A caller chains post(path),
 * then params, then execute, which runs the call on an RxJava IO thread and delivers the result or
 * error on the main thread. The request body comes from RequestUtil, built from the collected
 * parameters. The response envelope is checked before its data object is parsed with Gson into the
 * callback's generic type. Every kind of failure reaches the callback as an HttpServiceException.
 */
package com.torvivo.busapp.http;

import com.google.gson.Gson;
import com.torvivo.busapp.XBApp;
import com.torvivo.busapp.framework.network.RequestUtil;
import com.torvivo.busapp.http.callback.SimpleCallBack;
import com.torvivo.busapp.http.exception.HttpServiceException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 公交接口请求：参数签名后以 JSON POST 到 BASE_URL + path，
 * 返回 {"code":"0","msg":"..","data":{..}}，code 为 "0" 时 data 解析为回调的泛型类型
 */
public class HttpManager {

    public static final String BASE_URL = "https://api.busapp.example/city-api/";
    private static final String TOKEN = "hnx";
    /**
     * Shared by all requests, so connections and threads are pooled across calls.
     */
    private static OkHttpClient client = new OkHttpClient();

    public static PostRequest post(String path) {
        return new PostRequest(path);
    }

    public static class PostRequest {
        private String path;
        /**
         * Putting the same key again replaces the earlier value; insertion order is not kept.
         */
        private Map<Object, Object> params = new HashMap<>();

        PostRequest(String path) {
            this.path = path;
        }

        public PostRequest params(String key, String value) {
            params.put(key, value);
            return this;
        }

        /**
         * The returned Disposable lets the caller cancel delivery, for example when a page closes
         * before the reply arrives.
         */
        public <T> Disposable execute(final SimpleCallBack<T> callBack) {
            return Observable.fromCallable(new Callable<T>() {
                @Override
                public T call() throws Exception {
                    Request request = new Request.Builder()
                            .url(BASE_URL + path + "?token=" + TOKEN)
                            .post(RequestUtil.getRequestBody(XBApp.getContext(), params))
                            .build();
                    // A synchronous execute is fine here because fromCallable runs on the IO
                    // scheduler, not on the main thread.
                    Response response = client.newCall(request).execute();
                    try {
                        if (!response.isSuccessful()) {
                            // A non-2xx status fails before the body is read; for example, a 404
                            // gives the message "HTTP 404".
                            throw new HttpServiceException("HTTP " + response.code());
                        }
                        JSONObject result = new JSONObject(response.body().string());
                        // optString turns the value into text, so both the string "0" and the
                        // number 0 count as success; a missing code gives an empty string and
                        // fails.
                        if (!"0".equals(result.optString("code"))) {
                            throw new HttpServiceException(result.optString("msg"));
                        }
                        // A missing data field, or one that is not an object, makes getJSONObject
                        // throw, and that error reaches onError like any other.
                        return new Gson().fromJson(result.getJSONObject("data").toString(), callBack.getType());
                    } finally {
                        // The response is closed in every path, including the early throws, so its
                        // connection is returned to the pool.
                        response.close();
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<T>() {
                        @Override
                        public void accept(T t) throws Exception {
                            callBack.onSuccess(t);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Server errors keep their own message, and any other throwable, such
                            // as an IOException or JSONException, is wrapped with its cause.
                            callBack.onError(throwable instanceof HttpServiceException
                                    ? (HttpServiceException) throwable : new HttpServiceException(throwable));
                        }
                    });
        }
    }
}
