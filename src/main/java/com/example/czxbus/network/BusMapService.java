package com.example.czxbus.network;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * 请求的接口类
 */
public interface BusMapService {

    //获取当前Id下所有的的公交车集合
    @GET("Bus/GetList")
    Observable<ResponseBody>
    getCZXNowBusStation(@QueryMap Map<String, Object> map);


    //获取正反向公交车线路信息
    @GET("Line/GetList")
    Observable<ResponseBody>
    getCZXTrackPoint(@QueryMap Map<String, Object> map);
}
