/*
 * A Cordova plugin that lets the web page use sharing, third-party login, payment, event
 * analytics, a news feed, native ads, a sound SDK, card recharge and a riding code.
 * pluginInitialize registers each action name with the public method of the same name through the
 * EasySWCordovaPlugin base class. Most methods move SDK work onto Cordova's thread pool and answer
 * through the CallbackContext. Failures are sent back as fastjson-serialized FailedResponse
 * strings. Short toasts are posted to the UI thread with UIRunnable, because the SDK listeners
 * fire off the main thread.
 */
package com.torvivo.busapp.framework.cordova.thirdparty;

import android.content.Intent;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.alibaba.fastjson.JSON;
import com.fenneLin.views.NativeAdUtil;
import com.lotuseed.android.Lotuseed;
import com.netease.youliao.newsfeeds.core.NNewsFeedsSDK;
import com.netease.youliao.newsfeeds.model.NNFNews;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;
import com.netease.youliao.newsfeeds.remote.response.NNFHttpRequestListener;
import com.netease.youliao.newsfeeds.report.NNFTracker;
import com.netease.youliao.newsfeeds.ui.core.details.DefaultMoreVideosActivity;
import com.miterix.swsdk.SoundSdk;
import com.miterix.swsdk.bean.SoundData;
import com.tordevia.tangshan.page.TcpsMainActivity;
import com.torvivo.busapp.framework.cordova.EasySWCordovaPlugin;
import com.torvivo.busapp.framework.cordova.FailedResponse;
import com.torvivo.thirdpayment.payment.PayStatusListener;
import com.torvivo.busapp.framework.cordova.ui.UIRunnable;
import com.torvivo.busapp.framework.netease.SimpleArticleActivity;
import com.torvivo.busapp.framework.netease.SimplePicSetGalleryActivity;
import com.torvivo.router.utils.StringUtils;
import com.torvivo.busapp.utils.FaMaUtil;
import com.torvivo.busapp.utils.SystemUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;

/**
 * 第三方插件
 */
public class ThirdPartyPlugin extends EasySWCordovaPlugin {

    public static final String TAG = "ThirdPartyPlugin";

    // 一键分享
    private static final String ACT_SHARE = "doOnekeyShare";
    // 登陆
    private static final String ACT_LOGIN = "doAuthorizedLogin";
    // 支付
    private static final String ACT_PAYMENT = "doPayment";
    // 支付列表
    private static final String ACT_PAYMENT_SUPPORTLIST = "getPaymentSupportList";
    //事件记录
    public static final String ACT_EVENT_RECORD = "doRecordEvent";
    //地图线路显示
    public static final String ACT_EVENT_MAPBUSLINE = "doMapBusLineShow";
    // 获取列表
    public static final String ACT_GET_NEWS_LIST = "getNewsList";
    // 打开详细
    public static final String ACT_OPEN_NEWS_DETAIL = "openNewsDetail";
    // 获取广告信息
    public static final String ACT_GET_AD_INFO = "getAdInfo";
    //广告点击
    public static final String ACT_AD_CLICK = "adClick";
    // 启动SoundSDK
    public static final String ACT_START_SOUND_SDK = "startSoundSDK";
    // 停止SoundSDK
    public static final String ACT_STOP_SOUND_SDK = "stopSoundSDK";
    // 打开卡充值
    public static final String ACT_OPEN_CARD_RECHARGE = "openCardRecharge";

    /**
     * Like the other ACT_ constants, its value equals the name of the method it is registered to.
     */
    private static final String ACT_RISERIDINGCODE = "riseRidingCode";

    /**
     * Each action string is registered with an identical method name. A new action needs a
     * constant, a line here and a public method with that exact name.
     */
    @Override
    protected void pluginInitialize() {

        registerMethod(ACT_SHARE, "doOnekeyShare");
        registerMethod(ACT_LOGIN, "doAuthorizedLogin");
        registerMethod(ACT_PAYMENT, "doPayment");
        registerMethod(ACT_PAYMENT_SUPPORTLIST, "getPaymentSupportList");
        registerMethod(ACT_EVENT_RECORD, "doRecordEvent");
        registerMethod(ACT_EVENT_MAPBUSLINE, "doMapBusLineShow");
        registerMethod(ACT_GET_NEWS_LIST, "getNewsList");
        registerMethod(ACT_OPEN_NEWS_DETAIL, "openNewsDetail");
        registerMethod(ACT_GET_AD_INFO, "getAdInfo");
        registerMethod(ACT_AD_CLICK, "adClick");
        registerMethod(ACT_START_SOUND_SDK, "startSoundSDK");
        registerMethod(ACT_STOP_SOUND_SDK, "stopSoundSDK");
        registerMethod(ACT_OPEN_CARD_RECHARGE, "openCardRecharge");
        registerMethod(ACT_RISERIDINGCODE, "riseRidingCode");
    }

    /**
     * Returns the enabled channel keys directly, for example a list holding only "WXPAY" when
     * Alipay reports itself disabled.
     */
    public List<String> getPaymentSupportList() {
        return Payment.getPaymentSupportList(cordova.getActivity());
    }

    // 支付
    public void doPayment(final String payment, final String payinfo, final CallbackContext callback) {
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                PayStatusListener listener = new PayStatusListener() {
                    @Override
                    public void onSucceed(String channel) {
                        cordova.getActivity().runOnUiThread(new UIRunnable(cordova.getActivity(), "支付成功"));
                        callback.success(); // Thread-safe.
                        LOG.d(TAG, "doPayment success, payinfo:%s", payinfo);
                    }

                    @Override
                    public void onCancel() {
                        cordova.getActivity().runOnUiThread(new UIRunnable(cordova.getActivity(), "支付取消"));
                        callback.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR)); // Thread-safe.
                        LOG.d(TAG, "doPayment cancel, payinfo:%s", payinfo);
                    }

                    @Override
                    public void onFailure(String errCode, String errMessage) {
                        cordova.getActivity().runOnUiThread(new UIRunnable(cordova.getActivity(), "支付失败"));
                        // The page always receives PAYMENT_FAILURE, whatever errCode the channel
                        // reported. For example, Payment's PAYMENT_UNKNOWN_CHANNEL for an
                        // unregistered key shows up only in the log line below.
                        FailedResponse failed = new FailedResponse("PAYMENT_FAILURE", "支付失败");
                        callback.error(JSON.toJSONString(failed)); // Thread-safe.
                        LOG.d(TAG, "doPayment failure,ERRCD:%s,ERRMSG:%s,payinfo:%s,", errCode, errMessage, payinfo);
                    }
                };
                Payment.doPayment(cordova.getActivity(), payment, payinfo, listener);
            }
        });
    }

    // 分享
    public void doOnekeyShare(final String title, String content, String picUrl, String url, final CallbackContext callback) {
        // A cancel shows no toast and returns USER_CANCEL_ERROR. Success and error each show a
        // short toast first, on the UI thread, as the SDK calls back on its own threads.
        final PlatformActionListener listener = new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                cordova.getActivity().runOnUiThread(new UIRunnable(cordova.getActivity(), "分享成功"));
                callback.success();
                LOG.d(TAG, "doOnekeyShare success, title:%s", title);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                cordova.getActivity().runOnUiThread(new UIRunnable(cordova.getActivity(), "分享失败"));
                // The platform action code goes into the message in parentheses, so a code of 9
                // ends the message with "(9)".
                FailedResponse failed = new FailedResponse("SHARE_FAILURE", String.format("分享失败(%d)", i));
                callback.error(JSON.toJSONString(failed));
                LOG.d(TAG, "doOnekeyShare error, title:%s,err:%s", title, JSON.toJSONString(failed));
            }

            @Override
            public void onCancel(Platform platform, int i) {
                callback.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));
                LOG.d(TAG, "doOnekeyShare cancel, title:%s", title);
            }
        };
        // Unlike payment and login, this call is not moved to the thread pool. The share screen is
        // opened from the thread that runs this method.
        ShareControl.doOnekeyShare(cordova.getActivity(), title, content, picUrl, url, listener);
    }

    // 登录
    public void doAuthorizedLogin(final String thirdPartyName, final CallbackContext callback) {
        // Login goes ahead only when the package com.tencent.mm is installed, whatever
        // thirdPartyName names. Otherwise a toast is shown and nothing is sent through the
        // callback.
        if (SystemUtil.isAppAvilible(cordova.getActivity(), "com.tencent.mm")) {
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    final PlatformActionListener listener = new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            // The payload is the user info map that the platform returned,
                            // serialized to a JSON object string.
                            callback.success(JSON.toJSONString(hashMap)); // Thread-safe.
                            LOG.d(TAG, "doLogin success. %s", JSON.toJSONString(hashMap));
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            // Uses the AUTH_FAILURE code and puts the platform action code into
                            // the message in parentheses.
                            FailedResponse failed = new FailedResponse("AUTH_FAILURE", String.format("获取用户信息失败(%d)", i));
                            callback.error(JSON.toJSONString(failed)); // Thread-safe.
                            LOG.d(TAG, "doLogin error. errcode %d", i);
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            callback.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR)); // Thread-safe.
                            LOG.d(TAG, "doLogin cancel");
                        }
                    };
                    ShareControl.login(thirdPartyName, listener);
                }
            });
        } else {
            cordova.getActivity().runOnUiThread(new UIRunnable(cordova.getActivity(), "您未安装微信客户端，无法使用微信登录"));
        }
    }

    //事件记录
    public void doRecordEvent(final String eventId, final String eventinfo, final long count, final CallbackContext callback) {
        // Records an analytics event on a pool thread. eventinfo is parsed as a JSON object, and a
        // null or empty eventinfo sends an empty map. No result is sent through the callback.
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Map map = new HashMap<>();
                if (!StringUtils.isEmpty(eventinfo)) {
                    map = JSON.parseObject(eventinfo, Map.class);
                    // 非字符串的值转换为字符串
                    for (Iterator iter = map.entrySet().iterator(); iter.hasNext(); ) {
                        Map.Entry ent = (Map.Entry) iter.next();
                        if (!(ent.getValue() instanceof String) && ent.getValue() != null) {
                            ent.setValue(ent.getValue().toString());
                        }
                    }
                }

                // count is passed through unchanged along with the event id and the string-valued
                // map.
                Lotuseed.onEvent(eventId, map, count);
            }
        });
    }


    //地图线路显示
    public void doMapBusLineShow(String linename, int direction, double longitude, double latitude, final CallbackContext callback) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }


    /**
     * @param channalId       频道Id
     * @param num             每次请求的信息条数
     * @param cutVideos       是否过滤视频
     * @param callbackContext
     */
    public void getNewsList(final String channalId, final int num, final boolean cutVideos, final CallbackContext callbackContext) {
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The request is made on a pool thread, and the result arrives in the listener
                // below.
                NNewsFeedsSDK.getInstance().loadNewsList(channalId, num, 0, new NNFHttpRequestListener<NNFNews>() {
                    @Override
                    public void onHttpSuccessResponse(NNFNews result) {
                        // The array is copied into an ArrayList because the list from
                        // Arrays.asList does not support removal, and the loop below removes items
                        // through the iterator.
                        ArrayList<NNFNewsInfo> infos = new ArrayList<>(Arrays.asList(result.infos));
                        for (Iterator<NNFNewsInfo> iter = infos.iterator(); iter.hasNext(); ) {
                            NNFNewsInfo info = iter.next();
                            //上报新闻列表展示。
                            NNFTracker.getInstance().trackNewsExposure(info);
                            // With cutVideos set, items whose infoType is "video" are dropped. For
                            // example, 10 items with 3 videos leave 7 to send.
                            if (cutVideos && info.infoType.equals("video")) {
                                iter.remove();
                            }
                        }
                        // An empty list goes to the error path, whether filtering removed every
                        // item or the feed returned none.
                        if (!infos.isEmpty() && infos.size() > 0) {
                            callbackContext.success(JSON.toJSONString(infos));
                        } else {
                            callbackContext.error("获取新闻信息失败--->获取的新闻均为视频类新闻");
                        }
                    }

                    @Override
                    public void onHttpErrorResponse(int i, String s) {
                        // Only the SDK's message string is passed on. The numeric code i is
                        // dropped.
                        callbackContext.error(s);
                    }
                });
            }
        });
    }

    /**
     * 打开新闻详情
     *
     * @param newsInfo
     * @param callbackContext
     */
    public void openNewsDetail(final String newsInfo, CallbackContext callbackContext) {
        // The news item comes in as a JSON string and is parsed into NNFNewsInfo. Nothing is done
        // when it is null or has no infoType.
        NNFNewsInfo info = JSON.parseObject(newsInfo, NNFNewsInfo.class);
        if (info != null && info.infoType != null) {
            //上报新闻点击。
            NNFTracker.getInstance().trackNewsClick(info);
            // The screen is chosen by infoType: article, picset or video. Any other type is still
            // tracked as a click but opens nothing.
            if ("article".equals(info.infoType)) {
                SimpleArticleActivity.start(cordova.getActivity(), info);
            } else if ("picset".equals(info.infoType)) {
                SimplePicSetGalleryActivity.start(cordova.getActivity(), info);
            } else if ("video".equals(info.infoType)) {
                DefaultMoreVideosActivity.start(cordova.getActivity(), info);
            }
        }
    }

    /**
     * 获取广告信息
     *
     * @param channalId
     * @param callback
     */
    public void getAdInfo(final String channalId, final CallbackContext callback) {
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                //指定的应用包不请求广告
                if ("com.haining.busapp".equals("com.czx.axbapp") || "com.haining.busapp".equals("com.haining.busapp")) {
                    return;
                }
                NativeAdUtil.getsInstance().requestAd(channalId, new NativeAdUtil.MNativeAdListener() {
                    @Override
                    public void onComplete(NativeAdUtil.MNativeAdItem adItem) {
                        // A null item is reported as an error. Otherwise the ad's show is reported
                        // to NativeAdUtil and the item is sent to the page as JSON.
                        if (adItem != null) {
                            //上报广告位展现
                            NativeAdUtil.getsInstance().show(adItem.getAdId());
                            callback.success(JSON.toJSONString(adItem));
                        } else {
                            callback.error("广告请求失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * 广告条点击
     *
     * @param adId
     * @param callbackContext
     */
    public void adClick(final String adId, CallbackContext callbackContext) {
        // Hands the ad id and the activity to NativeAdUtil. No result is sent through the
        // callback.
        NativeAdUtil.getsInstance().click(cordova.getActivity(), adId);
    }


    /**
     * Starts the sound SDK singleton on a pool thread. The listener is set before start, so
     * results from the first recognition already have a receiver.
     */
    public void startSoundSDK(final CallbackContext callbackContext){
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                SoundSdk mSoundSDK = SoundSdk.getInstance();
                mSoundSDK.setSoundListener(new SoundSdk.onSoundListener() {

                    //接口返回
                    @Override
                    public void onReceive(String data, SoundData mSoundData) {
                        Log.e("SoundSDK", "soundsdk result is: " + data);

                        // A null or empty error code counts as success. Any other value sends data
                        // as the error. The callback is kept, so every later result reaches the page too.
                        PluginResult result;
                        if (mSoundData.getErrCode() != null && !mSoundData.getErrCode().equals("")) {    //系统或网络错误
                            result = new PluginResult(PluginResult.Status.ERROR, data);
                        } else {
                            result = new PluginResult(PluginResult.Status.OK, data);
                        }
                        // Keeping the callback lets one JS callback receive a stream of results
                        // until the page releases it.
                        result.setKeepCallback(true);
                        callbackContext.sendPluginResult(result);

                    }
                    //SDK更新资源完成回调
                    @Override
                    public void onUpdateResFinish() {
                    }
                });
                mSoundSDK.start();
            }
        });
    }

    /**
     * Stops the same singleton that startSoundSDK started. No result is sent through the callback.
     */
    public void stopSoundSDK(final CallbackContext callbackContext){
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                SoundSdk.getInstance().stop();
            }
        });

    }

    /**
     * 卡充值
     *
     * @param userId
     * @param sessionId
     * @param callbackContext
     */
    public void openCardRecharge(final String userId, final String sessionId, CallbackContext callbackContext) {
        // Starts TcpsMainActivity on the UI thread, passing sessionId, userId and a debug flag set
        // to true as intent extras. The callback gets no result.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(cordova.getActivity(), TcpsMainActivity.class);
                intent.putExtra("sessionId", sessionId);
                intent.putExtra("userId", userId);
                intent.putExtra("debug", true);
                cordova.getActivity().startActivity(intent);
            }
        });
    }

    public void riseRidingCode(String cardNo, CallbackContext callback){
        // Delegates to FaMaUtil with the callback and the card number, which then answers the page
        // itself.
        FaMaUtil.riseRidingCode(callback, cardNo, true);
    }
}
