/*
 * A lazily created singleton that owns one OkHttpClient with 15-second connect, read and write
 * timeouts. It builds Retrofit service proxies that return RxJava2 types and parse JSON with Gson.
 */
package com.torvivo.commom.http.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 接口工厂 (RxJava2 + Gson)
 */
public class NetworkClient {
    private static NetworkClient instance;
    private final OkHttpClient okHttpClient;

    private NetworkClient() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    /**
     * synchronized keeps two threads from each creating an instance on first use.
     */
    public static synchronized NetworkClient getInstance() {
        if (instance == null) {
            instance = new NetworkClient();
        }
        return instance;
    }

    /**
     * A new Retrofit is built on every call, but all of them share the same OkHttpClient. Retrofit
     * rejects a baseUrl that does not end with "/".
     */
    public <T> T create(Class<T> service, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }
}
