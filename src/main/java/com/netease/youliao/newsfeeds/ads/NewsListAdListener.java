/*
 * Handles native ad SDK callbacks for one batch of a news list. Each returned ad replaces the
 * entry at its reserved position in news.infos (adType 1) or news.banners (any other value),
 * supplying the ad info, title and a single thumbnail. Loads and no-ad results that arrive before
 * the timeout each increment the shared counter once. The callback that reaches totalCount calls
 * onNewsLoaded directly, without going through the main handler. Status changes are forwarded
 * using the inherited adInfos map, keyed by the ad object's hashCode.
 */
package com.netease.youliao.newsfeeds.ads;

import com.netease.youliao.newsfeeds.model.NNFAdInfo;
import com.netease.youliao.newsfeeds.model.NNFNews;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;
import com.netease.youliao.newsfeeds.model.NNFThumbnailInfo;
import com.netease.youliao.newsfeeds.remote.response.NewsResponseCallback;
import com.netease.youliao.newsfeeds.utils.NNFLogUtil;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.List;

/**
  * @Description: 新闻列表的广告监听器，封装了对广告回调的处理
  */
public class NewsListAdListener extends NewsAdLoader implements NativeAD.NativeAdListener {

    private int adType;
    private long startTime;
    private int totalCount;
    private int[] completedCounter;
    private NewsResponseCallback callback;
    private NNFNews news;
    private String adLabel;
    /**
     * Ad i goes to target[positions.get(i)]. The list must hold at least as many entries as there
     * are ads delivered.
     */
    private List<Integer> positions;

    public NewsListAdListener(int adType, int[] completedCounter, long startTime, int totalCount, NewsResponseCallback callback, NNFNews news, List<Integer> positions) {
        this.adType = adType;
        this.completedCounter = completedCounter;
        this.startTime = startTime;
        this.totalCount = totalCount;
        this.callback = callback;
        this.news = news;
        this.positions = positions;
        this.adLabel = (1 == adType ? "普通新闻" : "头图") + "广点通";
    }

    /**
     * 广告调用曝光、点击接口出错回调
     * @param nativeADDataRef, 广告对象
     * @param error 错误码
     */
    @Override
    public void onADError(NativeADDataRef nativeADDataRef, int error) {
        NNFLogUtil.e("NNFAdsLoadImp", adLabel + "广告调用曝光、点击接口时发生的错误->onADError@errorCode = " + error);
    }

    /**
     * 广告加载成功回调
     * @param nativeADDataRefs, 广告对象列表
     */
    @Override
    public void onADLoaded(List<NativeADDataRef> nativeADDataRefs) {
        if(!isTimeout(startTime)) {
            // A null list is treated as zero ads. The batch still counts as complete.
            int size = nativeADDataRefs == null ? 0 : nativeADDataRefs.size();
            NNFNewsInfo[] target = this.adType == 1 ? this.news.infos : this.news.banners;
            for (int i = 0; i < size; ++i) {
                NNFNewsInfo newsInfo = target[positions.get(i)];
                NativeADDataRef adDataRef = nativeADDataRefs.get(i);
                NNFAdInfo info = toGdtAdInfo(adDataRef);
                newsInfo.ad.adInfo = info;
                // The ad's description becomes the entry title. Only the image URL is set on the
                // thumbnail; its width and height keep their defaults.
                newsInfo.title = adDataRef.getDesc();
                NNFThumbnailInfo thumbnail = new NNFThumbnailInfo();
                thumbnail.url = adDataRef.getImgUrl();
                newsInfo.thumbnails = new NNFThumbnailInfo[]{thumbnail};
                newsInfo.imgType = 1;
            }
            completedCounter[0]++;
            // The check uses equality, so only the callback that completes the last batch reports.
            // With totalCount 2, the first batch reaches 1 and the second reaches 2 and calls
            // onNewsLoaded.
            if(completedCounter[0] == totalCount) {
                callback.onNewsLoaded(news);
            }
            // Logged after the increment, so the count shown includes this batch.
            NNFLogUtil.v("NNFAdsLoadImp", String.format("%s广告请求成功，目标请求 %s 批，已完成 %s 批", adLabel, totalCount, completedCounter[0]));
        }
    }

    /**
     * 广告状态改变回调
     * @param nativeADDataRef, 广告对象
     */
    @Override
    public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
        NNFLogUtil.e("NNFAdsLoadImp", adLabel + "广告状态发生改变->onADStatusChanged");
        if(callback != null && nativeADDataRef != null) {
            callback.onAdStatusChanged(adInfos.get(Integer.valueOf(nativeADDataRef.hashCode())));
        }
    }

    /**
     * 广告无广告回调
     * @param errCode 错误码
     */
    @Override
    public void onNoAD(int errCode) {
        NNFLogUtil.e("NNFAdsLoadImp", adLabel + "广告加载失败->onNoAD@errorCode = " + errCode);
        if(!isTimeout(startTime)) {
            // A batch with no ads still counts, so the list is reported once the other batches
            // finish.
            completedCounter[0]++;
            if(completedCounter[0] == totalCount) {
                callback.onNewsLoaded(news);
            }
        }
    }
}
