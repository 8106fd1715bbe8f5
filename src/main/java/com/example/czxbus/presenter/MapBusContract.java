/*
 * Defines the two sides of the bus map screen: the presenter fetches line and bus data and pushes
 * the results to the View through these callbacks, so the View only renders.
 */
package com.example.czxbus.presenter;

import com.amap.api.maps.model.LatLng;
import com.example.czxbus.bean.BusInfo;
import com.example.czxbus.bean.Station;

import java.util.HashMap;
import java.util.List;

/**
 * 地图实现所涉及的View和Presenter的接口
 */
public interface MapBusContract {

    //View的方法接口
    interface View {

        //获取界面的视图信息
        void getViewData(String title, String startStation, String endStation, String startTime, String endTime, double money);

        //绘制线路轨迹
        void drawTrack(List<LatLng> latLngs);

        //画出对应路线的站点
        void drawStationPoint(List<Station> stations);

        //刷新地图
        void refreshMap();

        //完成这一条线路的数据请求
        void completeTrackData();

        //网络请求异常
        void requestError(String msg);

        //绘制出初始化的站点
        void getInitStation(Station initStation);

        //绘制当前站点的所有公交车位置
        void getBusInfo(List<BusInfo> busInfos);
    }

    //Presenter的方法接口
    interface Presenter {
        /**
         * Fetches one line's details and stations using the query in map; unifiedId marks the
         * station that is passed back through getInitStation.
         */
        void requestHandleTrackData(HashMap<String, Object> map, String unifiedId);
        void requestNowBusMoving(HashMap<String, Object> map);
    }
}
