/*
 * Polls live bus positions for one watched route and raises a boarding alert when a bus on the
 * line reaches or nears the stored station, or comes a set number of stops from it.
 * requestNowBusMoving starts a timer whose ticks call requestOneBusMoving. Each tick reads the
 * route from TipsData by routeFlag, requests the line's bus list and checks every bus in order.
 * The first bus that fits ends the scan through LineTips, which hands the message to TipsStrategy,
 * removes the route from TipsData and disposes the timer.
 */
package com.torvivo.busapp.framework.cordova.tips;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.text.TextUtils;

import com.example.czxbus.bean.Buses;
import com.example.czxbus.network.BusMapService;
import com.google.gson.Gson;
import com.torvivo.busapp.utils.TipsData;
import com.torvivo.commom.http.network.NetworkClient;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

public class LineTipsNet {
    Disposable disposable;
    String api = "http://api.bus-tips.example/CzBus/V4.0/";
    int isArrive = 0;
    Context mContext;
    String routeFlag;
    TipsData.Route route;

    TipsStrategy tipsStrategy = new TipsStrategy();
    int index = 0;
    /**
     * Ticks start at once and repeat every 10 seconds on the main thread, where responses are also
     * handled, so the shared fields are used from one thread.
     */
    public void requestNowBusMoving(Context context, String routeFlag){
        mContext = context;
        this.routeFlag = routeFlag;
        disposable = Observable.interval(0, 10, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        requestOneBusMoving();
                    }
                });
    }

    private void requestOneBusMoving(){
        // A route removed from TipsData elsewhere stops the timer on the next tick without sending
        // a request.
        if(TipsData.getRoute().get(routeFlag)==null){
            disposable.dispose();
            return;
        }
        route = TipsData.getRoute().get(routeFlag);
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("Line_Id",route.getRouteId());
        params.put("Line_Type",route.getRouteType());
        NetworkClient.getInstance().create(BusMapService.class,api).getCZXNowBusStation(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody s) {
                        // A route with no id ends watching silently: LineTips with a null line
                        // name skips the alert but still removes the route and stops the timer.
                        if (route.getRouteId() == null) {
                            LineTips(null, null,0);
                            return;
                        }
                        try {
                            String json = s.string();
                            Gson gson = new Gson();
                            Buses buses = gson.fromJson(json, Buses.class);
                            String lineName;
                            // When no bus fits, the loop ends without calling LineTips and the
                            // next tick checks again; an empty list behaves the same way.
                            for (int i = 0; i < buses.getValue().size(); i++) {
                                try {
                                    isArrive = buses.getValue().get(i).getIsArrive();
                                } catch (Exception e) {
                                    isArrive = 0;
                                }
                                // The line name is built from the route id, not the route name.
                                // Ids already holding 路 or 支线 stay as they are, and others get 路
                                // appended.
                                if (route.getRouteId().contains("路") || route.getRouteId().contains("支线")) {
                                    lineName = route.getRouteId();
                                } else {
                                    lineName = route.getRouteId() + "路";
                                }
                                // routeNum 0 means the alert fires at the station itself. A bus
                                // standing at a station (isArrive 1) with sort equal to routeNo
                                // gives the arrived alert. A moving bus one stop short (routeNo
                                // 10, sort 9) gives the about-to-arrive alert.
                                if (route.getRouteNum() == 0) {
                                    //到达
                                    if (isArrive == 1) {
                                        if (buses.getValue().get(i).getCurrent_Station_Sort() == route.getRouteNo()) {
                                            String msg = "已经到达「" + route.getRouteName() + "」请做好准备上车";
                                            // Status 1 is the same value as BusTipsDialog's
                                            // ARRIVAL and is used for every boarding alert here.
                                            LineTips(lineName, msg,1);
                                            break;
                                        }
                                        //即将到达
                                    } else {
                                        if ((route.getRouteNo() - buses.getValue().get(i).getCurrent_Station_Sort()) == 1) {
                                            String msg = "即将到达「" + route.getRouteName() + "」请做好准备上车";
                                            LineTips(lineName, msg,1);
                                            break;
                                        }
                                    }
                                    //若干站后到达
                                } else {
                                    // With routeNum above 0, only a bus standing exactly routeNum
                                    // stops before the station counts. routeNo 10 and routeNum 3
                                    // fire for a bus at sort 7 with isArrive 1, giving 还有3站; a bus
                                    // at sort 8, or one still moving, does not fire.
                                    if (buses.getValue().get(i).getCurrent_Station_Sort() == route.getRouteNo() - route.getRouteNum()) {
                                        if (isArrive == 1) {
                                            String house = "还有" + route.getRouteNum() + "站到达「";
                                            String msg = house + route.getRouteName() + "」请做好准备上车";
                                            LineTips(lineName, msg,1);
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (IOException e) {
                            // An unreadable body is only logged, and polling continues.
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

    /**
     * A background app or locked screen passes false as the first flag to TipsStrategy, and a
     * foreground app passes true. The route is removed and the timer disposed in every case.
     */
    private void LineTips(String lineName, String msg,int busStatus){
        if (lineName != null) {
            if(isBackground(mContext)){
                tipsStrategy.strategy(mContext, lineName, msg,false,true,true,busStatus);
            }else{
                tipsStrategy.strategy(mContext, lineName, msg,true,true,true,busStatus);
            }
        }
        TipsData.removeRoute(routeFlag);
        disposable.dispose();
    }

    /**
     * 判断该应用是否退到后台，锁屏时也算后台
     *
     * @return true:应用退到后台或已锁屏 false:应用在前台
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // The first process named like this package decides the result. Importance other than
        // foreground or visible, or a keyguard-restricted screen, means background; no matching
        // process means false.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (TextUtils.equals(appProcess.processName, context.getPackageName())) {
                boolean isBackground = appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
                boolean isLockedState = km.inKeyguardRestrictedInputMode();
                if (isBackground || isLockedState) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }
}
