/*
 * A Retrofit interface for the bus app's endpoints, each returning an RxJava Observable. Most POST
 * calls send a JSON RequestBody and add the token as a query parameter. Results are either mapped
 * beans or a raw ResponseBody that callers parse themselves. Relative paths resolve against the
 * Retrofit base URL.
 */
package com.torvivo.commom.http.network;

import com.torvivo.busapp.bean.AppUpgradeMsgBean;
import com.torvivo.busapp.bean.NowBusResp;
import com.torvivo.busapp.bean.SignResponseBean;
import com.torvivo.busapp.bean.SplashAdResponse;
import com.torvivo.busapp.bean.TrackPointResp;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface NetworkService {
    @POST("system/app_version/check/v2")
    Observable<AppUpgradeMsgBean> checkAppUpgrade(@Body RequestBody body, @Query("token") String token);

    /**
     * 获得公交路线实时信息
     */
    @POST("bus/bus/realtime_bus_with_direction")
    Observable<NowBusResp> getNowBusStation(@Body RequestBody requestBody, @Query("token") String token);
    /** 获取经纬度 */
    @POST("bus/track_point/list")
    Observable<TrackPointResp> getTrackPoint(@Body RequestBody requestBody, @Query("token") String token);

    @POST("ad/list")
    Observable<SplashAdResponse> getSplashAdInfo(@Body RequestBody requestBody, @Query("token") String token);

    @GET
    @Streaming
    Observable<ResponseBody> downloadAdImg(@Url String url);

    /**
     * This endpoint and the next return raw ResponseBody, so decoding is left to the caller.
     */
    @POST("bus/bus/querybus")
    Observable<ResponseBody> getQueryBus(@Body RequestBody requestBody, @Query("token") String token);

    @POST("bus/now/sameid3")
    Observable<ResponseBody> getSameId3(@Body RequestBody requestBody, @Query("token") String token);

    /**
     * Each map entry becomes a query parameter on this GET; unlike the POST endpoints, no token
     * parameter is added.
     */
    @GET("Bus/GetList")
    Observable<ResponseBody> getCZXNowBusStation(@QueryMap HashMap<String,Object> params);

    @GET("Line/GetList")
    Observable<ResponseBody> getCZXTrackPoint(@QueryMap HashMap<String,Object> params);

    /**
     * Like the other signed POSTs, this takes the body and token separately and maps the reply to
     * SignResponseBean.
     */
    @POST("qrcode/data/sign")
    Observable<SignResponseBean> requestDataSign(@Body RequestBody requestBody, @Query("token") String token);
}
