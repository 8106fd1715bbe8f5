/*
 * Fetches line and live-bus data over HTTP for the bus map screen and turns the JSON into objects
 * the view draws. Each request runs on an RxJava IO thread, and its body is parsed with Gson on
 * the Android main thread. Results reach the View in a fixed order. For a line the order is
 * refreshMap, getViewData, drawTrack, getInitStation, drawStationPoint, then completeTrackData;
 * for buses it is a single getBusInfo call. The presenter keeps no state besides the View and the
 * base address, so each call is independent.
 */
package com.example.czxbus.presenter;

import com.amap.api.maps.model.LatLng;
import com.example.czxbus.bean.BusInfo;
import com.example.czxbus.bean.BusLine;
import com.example.czxbus.bean.Buses;
import com.example.czxbus.bean.Station;
import com.torvivo.commom.http.network.NetworkClient;
import com.example.czxbus.network.BusMapService;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * MVP架构中的Presenter
 */
public class MapBusPresenter implements MapBusContract.Presenter {

    /**
     * Base address passed to NetworkClient for both requests; the relative paths come from
     * BusMapService.
     */
    String api = "http://api.czjtkx.com/CzBus/V3.0/";
    private MapBusContract.View mView;

    public MapBusPresenter(MapBusContract.View view) {
        mView = view;
    }


    @Override
    public void requestNowBusMoving(HashMap<String, Object> map) {
        // Requests the buses for the query in map. subscribeOn puts the HTTP call on an IO thread,
        // and observeOn delivers onNext to the main thread, where the View can be updated.
        NetworkClient.getInstance().create(BusMapService.class, api)
                .getCZXNowBusStation(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody value) {
                        // The body is read as a string once; if reading throws an IOException, the
                        // trace is printed and the View gets no update for this response.
                        try {
                            String result = value.string();
                            Gson gson = new Gson();
                            Buses buses = gson.fromJson(result, Buses.class);
                            List<BusInfo> busInfoList = new ArrayList<>();
                            // Copies each ValueBean into a BusInfo in response order; an empty
                            // value list yields an empty list, which is still sent to the View.
                            for (int i = 0; i < buses.getValue().size(); i++) {
                                BusInfo busInfo = new BusInfo();
                                busInfo.setId(buses.getValue().get(i).getBusId());
                                busInfo.setDirection(buses.getValue().get(i).getDirection());
                                busInfo.setIsArrive(buses.getValue().get(i).getIsArrive());
                                // The response holds latitude and longitude as separate fields;
                                // they are passed to LatLng latitude first.
                                busInfo.setLatLng(new LatLng(buses.getValue().get(i).getLatLng().getLatitude(), buses.getValue().get(i).getLatLng().getLongitude()));
                                busInfoList.add(busInfo);
                            }
                            mView.getBusInfo(busInfoList);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    //获取反向的线路信息
    @Override
    public void requestHandleTrackData(HashMap<String, Object> map, String unifiedId) {
        // Requests a line's details; only the first entry of the response value list is used, and
        // unifiedId picks the station to report as the initial one.
        NetworkClient.getInstance().create(BusMapService.class, api).
                getCZXTrackPoint(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody value) {
                        String result = null;
                        try {
                            result = value.string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Gson gson = new Gson();
                        BusLine busLine = gson.fromJson(result, BusLine.class);
                        // A missing or empty value list is reported through requestError;
                        // onComplete still runs afterwards and calls completeTrackData.
                        if (busLine.getValue() == null || busLine.getValue().size() == 0) {
                            mView.requestError("无反向线路信息");
                        } else {
                            // Called before any drawing for the new line.
                            mView.refreshMap();
                            //获取默认状态下的路线标题
                            String title = busLine.getValue().get(0).getLine_Name();
                            String startSat = busLine.getValue().get(0).getStart_Station_Name();
                            String endSat = busLine.getValue().get(0).getEnd_Station_Name();
                            String startTime = busLine.getValue().get(0).getStart_Time();
                            String endTime = busLine.getValue().get(0).getEnd_Time();
                            double money = busLine.getValue().get(0).getTicket();
                            mView.getViewData(title, startSat, endSat, startTime, endTime, money);
                            //默认状态下的线路，格式为"经度,纬度;经度,纬度..."
                            String gps = busLine.getValue().get(0).getGps();
                            // Each point is "lon,lat", so index 1 is the latitude:
                            // "120.1,31.5;120.2,31.6" splits into two pairs and gives
                            // LatLng(31.5,120.1) then LatLng(31.6,120.2), in track order.
                            String[] gpss = gps.split(";");
                            List<LatLng> latLngs = new ArrayList<LatLng>();
                            for (int i = 0; i < gpss.length; i++) {
                                String[] XY = gpss[i].split(",");
                                latLngs.add(new LatLng(Double.valueOf(XY[1]), Double.valueOf(XY[0])));
                            }
                            //通知View层路线
                            mView.drawTrack(latLngs);

                            //获取线路上每个站点的名称、排序和经纬度坐标
                            List<BusLine.ValueBean.StationListBean> beans = busLine.getValue().get(0).getStationList();
                            List<Station> stations = new ArrayList<>();
                            for (int i = 0; i < beans.size(); i++) {
                                Station station = new Station();
                                station.setLatLngs(new LatLng(beans.get(i).getLatLng().getLatitude(), beans.get(i).getLatLng().getLongitude()));
                                station.setName(beans.get(i).getStation_Name());
                                station.setId(beans.get(i).getStation_Id());
                                station.setSort(beans.get(i).getSort());
                                // A station whose ID equals unifiedId is sent to getInitStation
                                // before the full list is drawn; if several stations share that
                                // ID, each match triggers a call, and the same Station object
                                // later appears in the list.
                                if (beans.get(i).getStation_Id().equals(unifiedId)) {
                                    //如果是用户进来的站点
                                    mView.getInitStation(station);
                                }
                                // Every station starts unselected; this is set after
                                // getInitStation, so the Station object already passed there is
                                // changed too.
                                station.setSelect(false);
                                stations.add(station);
                            }
                            //通知View层绘制站点
                            mView.drawStationPoint(stations);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport and HTTP failures end here with a fixed message;
                        // completeTrackData is not called on this path, because onError and
                        // onComplete are exclusive.
                        mView.requestError("网络请求失败");
                    }

                    @Override
                    public void onComplete() {
                        // Runs after the single response has been handled, whether or not line
                        // data was found.
                        mView.completeTrackData();
                    }
                });
    }
}
