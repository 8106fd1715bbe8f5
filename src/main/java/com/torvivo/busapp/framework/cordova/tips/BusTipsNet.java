/*
 * Polls live bus positions for one tracked car and raises a get-off alert when that bus nears,
 * reaches or passes the stored stop. requestNowBusMoving starts a timer whose ticks call
 * requestOneBusMoving. Each tick reads the car entry from TipsData, requests the line's bus list,
 * and on the main thread looks for the bus whose id equals the car id. Tips either hands a message
 * to TipsStrategy or, with a null line name, shows nothing; in both cases it removes the car from
 * TipsData and disposes the timer. The disposable, car id, context and current car are fields
 * shared by the timer, the request and Tips.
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

public class BusTipsNet {
    Disposable disposable;

    String api = "http://api.bus-tips.example/CzBus/V4.0/";
    int isArrive = 0;
    Context mContext;
    String carId;
    private TipsData.Car car;
    TipsStrategy tipsStrategy = new TipsStrategy();
    int index = 0;

    /**
     * The timer fires at once and then every 10 seconds on the main thread. When this is called
     * from the main thread, disposable is assigned before the first tick runs, which
     * requestOneBusMoving and Tips rely on.
     */
    public void requestNowBusMoving(Context context, String carId){
        mContext = context;
        this.carId = carId;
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

    /**
     * Each tick re-reads the car from TipsData, so removing the entry elsewhere stops polling on
     * the next tick without a request.
     */
    private void requestOneBusMoving(){
        if(TipsData.getCar().get(carId)==null){
            disposable.dispose();
            return;
        }
        car = TipsData.getCar().get(carId);
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("Line_Id",car.getCarLineId());
        params.put("Line_Type",car.getCarLineType());
        // The request runs on the io scheduler and its response is handled on the main thread, the
        // same thread as the ticks, so the shared fields are used from one thread.
        NetworkClient.getInstance().create(BusMapService.class,api).getCZXNowBusStation(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody s) {
                        // A car with no id ends tracking silently: Tips with a null line name
                        // skips the alert but still removes the car and stops the timer.
                        if (car.getCarId() == null) {
                            Tips(null, null,0);
                            return;
                        }
                        try {
                            String json = s.string();
                            Gson gson = new Gson();
                            Buses buses = gson.fromJson(json, Buses.class);
                            String lineName;
                            for (int i = 0; i < buses.getValue().size(); i++) {
                                String busId;
                                busId = buses.getValue().get(i).getBusId();
                                if (busId.equals(car.getCarId())) {
                                    try {
                                        // Any exception while reading the flag counts as 0, the
                                        // moving-bus case.
                                        isArrive = buses.getValue().get(i).getIsArrive();
                                    } catch (Exception e) {
                                        isArrive = 0;
                                    }
                                    // Names that already contain 路 or 支线 are used as they are;
                                    // otherwise 路 is appended, so 12 becomes 12路.
                                    if (car.getCarLineName().contains("路") || car.getCarLineName().contains("支线")) {
                                        lineName = car.getCarLineName();
                                    } else {
                                        lineName = car.getCarLineName() + "路";
                                    }
                                        System.out.println("这是我测试的=" + isArrive + "\n" +
                                                "getCurrent_Station_Sort=" + buses.getValue().get(i).getCurrent_Station_Sort() + "\n" +
                                                "car.getCarSiteId()=" + car.getCarSiteId());
                                        // For a bus standing at a station (isArrive 1), a bus
                                        // within carRouteNum stops before the stop gets a
                                        // countdown. With siteId 10, routeNum 3 and sort 8, both 8
                                        // >= 7 and 8 < 10 hold, and num = 10 - 1 + 1 - 8 = 2. A
                                        // sort below siteId - routeNum matches no case, so no
                                        // alert is sent and polling goes on.
                                        if (isArrive == 1) {
                                            //若干站后到
                                            if (buses.getValue().get(i).getCurrent_Station_Sort() >= (car.getCarSiteId() - car.getCarRouteNum()) && buses.getValue().get(i).getCurrent_Station_Sort() < car.getCarSiteId()) {
                                                int num = car.getCarSiteId() - 1 + isArrive - buses.getValue().get(i).getCurrent_Station_Sort();
                                                String house = "还有" + num + "站到达「";
                                                String msg = house + car.getCarSiteName() + "」请拿好随身物品准备下车！";
                                                Tips(lineName, msg,0);
                                                //已到站
                                            } else if (buses.getValue().get(i).getCurrent_Station_Sort() == car.getCarSiteId()) {
                                                String msg = "已经到达「" + car.getCarSiteName() + "」请拿好随身物品准备下车！";
                                                Tips(lineName, msg,0);
                                                //超过站
                                            } else if (buses.getValue().get(i).getCurrent_Station_Sort() > car.getCarSiteId()) {
                                                String msg = "已过「" + car.getCarSiteName() + "」！";
                                                // Status 2 goes with a passed stop and 0 with the
                                                // get-off alerts, the same values as BusTipsDialog's
                                                // OVERSTATION and GETOFF.
                                                Tips(lineName, msg,2);

                                            }
                                            //即将：isArrive != 1
                                        } else {
                                            //即将到达
                                            if ((car.getCarSiteId() - buses.getValue().get(i).getCurrent_Station_Sort()) == 1) {
                                                // Reached for a moving bus exactly one stop short
                                                // (siteId 10, sort 9). Sort 10 or more counts as
                                                // passed, and anything lower waits for a later tick.
                                                String msg = "即将到达「" + car.getCarSiteName() + "」请拿好随身物品准备下车！";
                                                Tips(lineName, msg,0);
                                                //超过站
                                            } else if (buses.getValue().get(i).getCurrent_Station_Sort() > (car.getCarSiteId() - 1)) {
                                                String msg = "已过「" + car.getCarSiteName() + "」！";
                                                Tips(lineName, msg, 2);
                                            }
                                        }
                                    // A matched bus ends the scan even when no alert fits, so only
                                    // the first bus with this id is checked.
                                    break;
                                } else {
                                    // Reaching the last bus without a match ends tracking
                                    // silently. An empty list never enters the loop, so polling
                                    // continues.
                                    if (i == buses.getValue().size() - 1) {
                                        Tips(null, null,0);
                                        return;
                                    }

                                }
                            }
                        } catch (IOException e) {
                            // A body that cannot be read is only logged; the next tick requests
                            // again.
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
     * foreground app passes true. Removing the car and disposing the timer follow in every case.
     */
    private void Tips(String lineName, String msg,int busStatus){
        if (lineName != null) {
            if(isBackground(mContext)){
                tipsStrategy.strategy(mContext, lineName, msg,false,true,true,busStatus);
            }else{
                tipsStrategy.strategy(mContext, lineName, msg,true,true,true,busStatus);
            }
        }
        TipsData.removeCar(carId);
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
        // Only the entry whose process name equals this package decides the result. Importance
        // other than foreground or visible, or a keyguard-restricted screen, counts as background.
        // With no matching process the method returns false.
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
