/*
 * Decides what the splash screen shows and reports back through the view's toGuide, toMain and
 * showAdImg. checkFirstInstall runs first: on a first launch it routes to the guide, otherwise it
 * posts to the ad/list endpoint. A server response is filtered to ads whose start and end dates
 * include today, and one of them is picked at random. A failed request or an empty filtered list
 * falls back to a NativeAdUtil ad, and if that also fails the view goes to the main screen.
 */
package com.torvivo.busapp.activity.splash;

import android.content.Context;
import android.util.Log;

import com.fenneLin.views.NativeAdUtil;
import com.torvivo.busapp.bean.AdvertiseResponse;
import com.torvivo.commom.user.MainSetting;
import com.torvivo.router.utils.StringUtils;
import com.torvivo.busapp.http.HttpManager;
import com.torvivo.busapp.http.callback.SimpleCallBack;
import com.torvivo.busapp.http.exception.HttpServiceException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class SplashPresenter extends SplashContract.Presenter{

    /**
     * Handles for the two requests; each is also handed to addDisposable.
     */
    private Disposable mGetAdvertise;
    private Disposable mGetYmAdver;
    /**
     * Used to read the first-open flag; SplashActivity passes itself.
     */
    private Context mContext;

    public SplashPresenter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 获取服务器广告数据前先检测是否第一次打开app
     */
    @Override
    void checkFirstInstall() {
        //首次打开引导页，filed为true,否则false
        if(MainSetting.getAppOpenFirst(mContext)){
            //是，则进入引导页
            getView().toGuide();
        }else{
            //否，请求服务器广告资源
            getAdFromServer();
        }
    }

    /**
     * 从服务器获取闪屏广告
     */
    @Override
    void getAdFromServer() {
        // Callbacks arrive through SimpleCallBack: success parses the ad list, and error falls
        // back to the native ad source.
        mGetAdvertise = HttpManager.post("ad/list")
                .params("EN_NAME", "app_splash_screen_page")
                .execute(new SimpleCallBack<AdvertiseResponse>() {
                    @Override
                    public void onError(HttpServiceException e) {
                        Log.d("SplashPresenter",e.getMessage());
                        // A server failure is not shown to the user; the native ad source is tried
                        // instead.
                        getAdFromYm();
                    }

                    @Override
                    public void onSuccess(AdvertiseResponse splashAdResponse) {
                        parseSplashAdvertise(splashAdResponse);
                    }
                });
        addDisposable(mGetAdvertise);
    }

    /**
     * 访问服务器失败，读取御萌广告
     */
    @Override
    void getAdFromYm() {
        // Wraps NativeAdUtil's callback in an Observable: a non-null item is emitted and null
        // becomes an error, so the two consumers below map to showAdImg and toMain. The request
        // starts on an IO thread, and results are delivered on the main thread, where the view
        // calls run.
        mGetYmAdver = Observable.create(new ObservableOnSubscribe<NativeAdUtil.MNativeAdItem>() {
            @Override
            public void subscribe(final ObservableEmitter<NativeAdUtil.MNativeAdItem> e) throws Exception {
                NativeAdUtil.getsInstance().requestAd("YOUR_AD_APP_ID", new NativeAdUtil.MNativeAdListener() {
                    @Override
                    public void onComplete(NativeAdUtil.MNativeAdItem mNativeAdItem) {
                        if(mNativeAdItem != null){
                            e.onNext(mNativeAdItem);
                        }else{
                            // With no ad, the error consumer sends the view to the main screen.
                            e.onError(new RuntimeException());
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NativeAdUtil.MNativeAdItem>() {
                    @Override
                    public void accept(NativeAdUtil.MNativeAdItem mNativeAdItem) throws Exception {
                        getView().showAdImg(null,mNativeAdItem);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //加载广告报异常，直接进入主页
                        getView().toMain();
                    }
                });
        addDisposable(mGetYmAdver);
    }

    /**
     * 解析数据
     * @param splashAdResponse
     */
    private void parseSplashAdvertise(AdvertiseResponse splashAdResponse) {
        // adList is filtered in place through its iterator, so removed ads are gone from the
        // response object too.
        List<AdvertiseResponse.AdBean> adList = splashAdResponse.getAdList();
        if (adList != null && adList.size() > 0) {
            Iterator<AdvertiseResponse.AdBean> iterator = adList.iterator();
            while (iterator.hasNext()) {
                AdvertiseResponse.AdBean adBean = iterator.next();
                // An ad is kept only when it is neither past its end date nor before its start
                // date; a missing date leaves that side open.
                if (!isDeadline(adBean) && isInline(adBean)) {
                    //活动在线
                } else {
                    //活动不在线，删除
                    iterator.remove();
                }
            }
            if(adList.size()>0){
                //多个广告随机展示一个
                Random rand = new Random();
                // nextInt(size) yields 0 to size-1; with 3 live ads, index 0, 1 or 2 is shown with
                // equal chance.
                int i = rand.nextInt(adList.size());
                getView().showAdImg(adList.get(i), null);
            }else{
                //无广告资源的情况
                getAdFromYm();
            }
        } else {
            //如果联网状态下，后台广告资源空的情况
            getAdFromYm();
        }
    }


    /**
     * 广告时间判断方法
     */
    public boolean isDeadline(AdvertiseResponse.AdBean ad) {
        // Dates compare at day precision, since both sides are local midnight of their yyyy-MM-dd
        // day. An ad ending today passes because current equals deadLine, and it counts as expired
        // only from the next day. An unparseable end date yields 0, which marks the ad expired.
        if (ad.getEndTime() != null && !ad.getEndTime().isEmpty()) {
            long deadLine = date2time(ad.getEndTime());
            long current = getCurrentDateMil();
            if (current > deadLine) {
                //已过时
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否在活动期内
     *
     * @return
     */
    public boolean isInline(AdvertiseResponse.AdBean ad) {
        // Same day precision: an ad starting today is live because current equals start. An
        // unparseable start date yields 0, so the ad counts as started.
        if(!StringUtils.isEmpty(ad.getStartTime())) {
            long start = date2time(ad.getStartTime());
            long current = getCurrentDateMil();
            if (current < start) {
                //未开始
                return false;
            }
        }
        return true;
    }

    /**
     * 获取当前日期的yyyy-MM-dd的时间戳
     *
     * @return
     */
    public long getCurrentDateMil() {
        // Formatting and then parsing with the same pattern drops the time of day, giving today's
        // local midnight in milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String t = sdf.format(new Date());
        long time = 0;
        try {
            time = sdf.parse(t).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 将日期字符串 格式化成 毫秒数
     *
     * @param date
     * @return
     */
    public long date2time(String date) {
        // parse reads from the start of the string and may ignore trailing text such as a time. On
        // failure it prints the trace and returns 0, which isDeadline and isInline then treat as
        // the epoch.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long time = 0;
        try {
            Date d = simpleDateFormat.parse(date);
            time = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
}
