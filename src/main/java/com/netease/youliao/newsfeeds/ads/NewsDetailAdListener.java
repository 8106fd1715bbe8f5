/*
 * Handles native ad SDK callbacks for a news detail page. A successful load puts the first ad into
 * the detail's ad slot and reports the details straight away. A no-ad result reports the details
 * unchanged. In both cases the shared counter is set to totalCount, which marks the whole batch
 * finished. Status changes are forwarded using the NNFAdInfo that the inherited adInfos map holds
 * under the ad object's hashCode.
 */
package com.netease.youliao.newsfeeds.ads;

import com.netease.youliao.newsfeeds.model.NNFAdInfo;
import com.netease.youliao.newsfeeds.model.NNFNewsDetails;
import com.netease.youliao.newsfeeds.remote.response.NewsResponseCallback;
import com.netease.youliao.newsfeeds.utils.NNFLogUtil;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.List;

/**
  * @Description: 新闻详情的广告监听器，封装了对广告回调的处理
  */
public class NewsDetailAdListener extends NewsAdLoader implements NativeAD.NativeAdListener {

    private long startTime;
    private int totalCount;
    /**
     * Shared with the other ad callbacks of the same load.
     */
    private int[] completedCounter;
    private NewsResponseCallback callback;
    private NNFNewsDetails newsDetails;

    public NewsDetailAdListener(int[] completedCounter, long startTime, int totalCount, NewsResponseCallback callback, NNFNewsDetails newsDetails) {
        this.completedCounter = completedCounter;
        this.startTime = startTime;
        this.totalCount = totalCount;
        this.callback = callback;
        this.newsDetails = newsDetails;
    }

    /**
     * 广告调用曝光、点击接口出错回调
     * @param nativeADDataRef, 广告对象
     * @param error 错误码
     */
    @Override
    public void onADError(NativeADDataRef nativeADDataRef, int error) {
        NNFLogUtil.e("NNFAdsLoadImp", "新闻正文广点通广告调用曝光、点击接口时发生的错误->onADError@errorCode = " + error);
    }

    /**
     * 广告加载成功回调
     * @param nativeADDataRefs, 广告对象列表
     */
    @Override
    public void onADLoaded(List<NativeADDataRef> nativeADDataRefs) {
        if(!isTimeout(startTime)) {
            // An empty list leaves the ad slot as it was, but the details are still reported.
            if (nativeADDataRefs.size() > 0) {
                NNFAdInfo info = toGdtAdInfo(nativeADDataRefs.get(0));
                newsDetails.ad.adInfo = info;
            }
            // The details are reported directly here, not posted to the main handler as the InMobi
            // callbacks do.
            callback.onNewsDetailsLoaded(newsDetails);
            // Setting the count to totalCount stops later callbacks that share the counter from
            // reporting again. Each of them increments first, so with totalCount 3 they see 4, 5
            // and so on, and their equality check never matches.
            completedCounter[0] = totalCount;
            NNFLogUtil.v("NNFAdsLoadImp", "新闻正文广点通广告请求成功");
        }
    }

    /**
     * 广告状态改变回调
     * @param nativeADDataRef, 广告对象
     */
    @Override
    public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
        NNFLogUtil.e("NNFAdsLoadImp", "新闻正文广点通广告状态发生改变->onADStatusChanged");
        if(callback != null && nativeADDataRef != null) {
            // The key is the boxed hashCode of the ad object, which must match the key that was
            // used when the entry was stored in adInfos.
            callback.onAdStatusChanged(adInfos.get(Integer.valueOf(nativeADDataRef.hashCode())));
        }
    }

    /**
     * 广告无广告回调
     * @param errCode 错误码
     */
    @Override
    public void onNoAD(int errCode) {
        NNFLogUtil.e("NNFAdsLoadImp", "新闻正文广点通广告加载失败->onNoAD@errCode = " + errCode);
        // When this arrives before the deadline, the details are reported without an ad, and other
        // callbacks sharing the counter are cut off the same way as on a successful load.
        if(!isTimeout(startTime)) {
            callback.onNewsDetailsLoaded(newsDetails);
            completedCounter[0] = totalCount;
        }
    }
}
