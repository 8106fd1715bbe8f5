/*
 * Handles the HTTP result of one InMobi ad request for a news detail page and puts the first
 * returned ad into the detail's ad slot. The caller creates one int[] counter and shares it among
 * several ad requests. Each success or failure that arrives before the deadline measured from
 * startTime increments that counter. The callback that brings the counter to totalCount posts
 * onNewsDetailsLoaded to the main handler. Responses that arrive after the timeout change neither
 * the details nor the counter.
 */
package com.netease.youliao.newsfeeds.ads;

import com.netease.youliao.newsfeeds.core.NNFSDKContext;
import com.netease.youliao.newsfeeds.http.client.HttpCall;
import com.netease.youliao.newsfeeds.http.client.HttpCallback;
import com.netease.youliao.newsfeeds.http.core.HttpResponse;
import com.netease.youliao.newsfeeds.model.NNFAdInfo;
import com.netease.youliao.newsfeeds.model.NNFNewsDetails;
import com.netease.youliao.newsfeeds.model.inmobi.Ad;
import com.netease.youliao.newsfeeds.model.inmobi.InMobiResponse;
import com.netease.youliao.newsfeeds.model.inmobi.TrackingTarget;
import com.netease.youliao.newsfeeds.remote.reflect.NNFJsonUtils;
import com.netease.youliao.newsfeeds.remote.response.NewsResponseCallback;
import com.netease.youliao.newsfeeds.utils.NNFLogUtil;

import java.io.IOException;

public class InMobiNewsDetailCallback extends NewsAdLoader implements HttpCallback {

    /**
     * A one-element array, so every callback in the same batch reads and increments the same
     * count.
     */
    private int[] completedCounter;
    private NNFNewsDetails newsDetails;
    private long startTime;
    private int totalCount;
    private NewsResponseCallback callback;

    public InMobiNewsDetailCallback(int[] completedCounter, long startTime, int totalCount, NewsResponseCallback callback, NNFNewsDetails newsDetails) {
        this.completedCounter = completedCounter;
        this.startTime = startTime;
        this.totalCount = totalCount;
        this.callback = callback;
        this.newsDetails = newsDetails;
    }
    /**
     * 请求成功执行回调
     * @param request 请求对象
     * @param response 结果数据
     */
    @Override
    public void onResponse(HttpCall request, HttpResponse response) {
        // isTimeout comes from NewsAdLoader. Once the deadline has passed, the response is ignored
        // entirely and the counter is not touched.
        if(!isTimeout(startTime)) {

            try {

                InMobiResponse obj = NNFJsonUtils.fromJson(response.body().string(), InMobiResponse.class);
                Ad[] ads = obj.getAds();
                // Only the first ad is used. A null or empty ads array leaves newsDetails.ad
                // unchanged, but the batch still counts as complete in the finally block.
                if ((ads == null ? 0 : ads.length) > 0) {
                    Ad ad = ads[0];
                    String eventTracking = ad.getEventTracking();
                    // An ad with no event tracking JSON gets no tracking map and no NNFAdInfo, so
                    // the detail keeps whatever ad info it already had.
                    if (null != eventTracking) {
                        ad.setTrackingMap(NNFJsonUtils.fromJsonMap(eventTracking, TrackingTarget.class));
                        NNFAdInfo info = toInmobiAdInfo(ad);
                        newsDetails.ad.adInfo = info;
                        NNFLogUtil.v("NNFAdsLoadImp", "新闻正文InMobi广告请求成功");
                    }
                } else {
                    NNFLogUtil.v("NNFAdsLoadImp", "新闻正文InMobi广告请求成功，但广告数量为0");
                }
            } catch (IOException e) {
                e.printStackTrace();
                NNFLogUtil.e("NNFAdsLoadImp", "Inmobi正文广告加载失败->" + e.getMessage());
            }finally {
                // 无论成功失败都算结束
                completedCounter[0]++;
                // The check uses equality, so the post happens once, from whichever callback
                // finishes last. With totalCount 2, the first completion makes the count 1 and
                // nothing is posted; the second makes it 2 and posts the callback.
                if(completedCounter[0] == totalCount) {
                    // 通过 Handler 回调上层
                    NNFSDKContext.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onNewsDetailsLoaded(newsDetails);
                        }
                    });
                }
            }
        }
    }

    /**
     * 请求失败回调
     * @param request 请求对象
     * @param exception 异常
     */
    @Override
    public void onFailure(HttpCall request, IOException exception) {
        // The failure is logged even when it arrives late, but the counter only moves before the
        // timeout.
        exception.printStackTrace();
        NNFLogUtil.e("NNFAdsLoadImp", "Inmobi正文广告加载失败->" + exception.getMessage());
        if(!isTimeout(startTime)) {
            // 算一个完成
            completedCounter[0]++;

            // 完成了所有广告的加载就回调上层
            if(completedCounter[0] == totalCount) {
                // 通过 Handler 回调上层
                NNFSDKContext.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onNewsDetailsLoaded(newsDetails);
                    }
                });
            }
        }
    }
}
