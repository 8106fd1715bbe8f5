package com.torvivo.busapp.framework.network;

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

/**
 * Declares the app's Retrofit HTTP endpoints, each returning an RxJava Observable that performs
 * the request when subscribed. The POST calls send a prepared JSON body plus a token query
 * parameter and map the reply onto a typed bean. The GET calls take a full URL or a query map and
 * return the raw ResponseBody for the caller to read. Relative paths resolve against the base URL
 * of the Retrofit instance that creates this interface.
 */
public interface NetworkService {
     @POST("qrcode/data/sign")
     Observable<SignResponseBean> requestDataSign(@Body RequestBody trainRequestBeen,
                                                  @Query("token") String token);

     @POST("bus/bus/querynowstation")
     Observable<NowBusResp> getNowBusStation(@Body RequestBody trainRequestBeen,
                                             @Query("token") String token);

     @POST("bus/track_point/list")
     Observable<TrackPointResp> getTrackPoint(@Body RequestBody trainRequestBeen,
                                              @Query("token") String token);

     @POST("system/app_version/check/v2")
     Observable<AppUpgradeMsgBean> checkAppUpgrade(@Body RequestBody trainRequestBeen,
                                                   @Query("token") String token);

     @POST("ad/list")
     Observable<SplashAdResponse> getSplashAdInfo(@Body RequestBody trainRequestBeen,
                                                  @Query("token") String token);

     @Streaming
     @GET
     Observable<ResponseBody> downloadAdImg(@Url String imgUrl);

     /**
      * Every map entry becomes a query parameter, and the reply is left unparsed, unlike the POST
      * endpoints.
      */
     @GET("Bus/GetList")
     Observable<ResponseBody> getCZXNowBusStation(@QueryMap HashMap<String, Object> map);

     @GET("Line/GetList")
     Observable<ResponseBody> getCZXTrackPoint(@QueryMap HashMap<String, Object> map);
}
