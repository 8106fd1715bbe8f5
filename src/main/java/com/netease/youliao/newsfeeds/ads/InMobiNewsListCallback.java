/*
 * Handles one InMobi batch response for a news list and writes each returned ad into the list
 * entry at the matching reserved position. adType selects the target array: 1 means news.infos,
 * and any other value means news.banners. Batches of the same load share an int[] counter. Each
 * success or failure before the timeout counts once. The batch that reaches totalCount posts
 * onNewsLoaded through the main handler. A response that arrives late is ignored and leaves both
 * the list and the counter unchanged.
 */
package com.netease.youliao.newsfeeds.ads;

import com.netease.youliao.newsfeeds.core.NNFSDKContext;
import com.netease.youliao.newsfeeds.http.client.HttpCall;
import com.netease.youliao.newsfeeds.http.client.HttpCallback;
import com.netease.youliao.newsfeeds.http.core.HttpResponse;
import com.netease.youliao.newsfeeds.model.NNFAdInfo;
import com.netease.youliao.newsfeeds.model.NNFNews;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;
import com.netease.youliao.newsfeeds.model.NNFThumbnailInfo;
import com.netease.youliao.newsfeeds.model.inmobi.Ad;
import com.netease.youliao.newsfeeds.model.inmobi.Icon;
import com.netease.youliao.newsfeeds.model.inmobi.InMobiResponse;
import com.netease.youliao.newsfeeds.model.inmobi.PubContent;
import com.netease.youliao.newsfeeds.model.inmobi.TrackingTarget;
import com.netease.youliao.newsfeeds.remote.reflect.NNFJsonUtils;
import com.netease.youliao.newsfeeds.remote.response.NewsResponseCallback;
import com.netease.youliao.newsfeeds.utils.NNFLogUtil;

import java.io.IOException;
import java.util.List;

public class InMobiNewsListCallback extends NewsAdLoader implements HttpCallback {

    private int adType;
    private int[] completedCounter;
    private NNFNews news;
    private String adLabel;
    /**
     * Indexes into the target array for this batch. Ad i fills target[positions.get(i)], so the
     * list must hold at least as many entries as the number of ads returned.
     */
    private List<Integer> positions;
    private long startTime;
    private int totalCount;
    private NewsResponseCallback callback;

    public InMobiNewsListCallback(int adType, int[] completedCounter, long startTime, int totalCount, NewsResponseCallback callback, NNFNews news, List<Integer> positions) {
        this.adType = adType;
        this.completedCounter = completedCounter;
        this.startTime = startTime;
        this.totalCount = totalCount;
        this.callback = callback;
        this.news = news;
        this.positions = positions;
        // Used only in log text. adType 1 gives "普通新闻InMobi"; any other value gives "头图InMobi".
        this.adLabel = (1 == adType ? "普通新闻" : "头图") + "InMobi";
    }

    /**
     * 请求成功执行回调
     * @param request 请求对象
     * @param response 结果数据
     */
    @Override
    public void onResponse(HttpCall request, HttpResponse response) {
        if(!isTimeout(startTime)) {

            try {
                InMobiResponse obj = NNFJsonUtils.fromJson(response.body().string(), InMobiResponse.class);
                Ad[] ads = obj.getAds();
                NNFNewsInfo[] target = this.adType == 1 ? this.news.infos : this.news.banners;
                int size = ads == null ? 0 : ads.length;
                for (int i = 0; i < size; ++i) {
                    Ad ad = ads[i];
                    String eventTracking = ad.getEventTracking();
                    // An ad with no event tracking leaves its slot as it was. The loop index still
                    // advances, so the next ad goes to the next position and does not take this
                    // slot.
                    if (null != eventTracking) {
                        ad.setTrackingMap(NNFJsonUtils.fromJsonMap(eventTracking, TrackingTarget.class));
                        NNFNewsInfo newsInfo = target[positions.get(i)];
                        NNFAdInfo info = toInmobiAdInfo(ad);
                        newsInfo.ad.adInfo = info;
                        PubContent pubContent = ad.getPubContent();
                        if (null != pubContent) {
                            newsInfo.title = pubContent.getTitle();
                            // The screenshot is preferred over the icon. If both are null, the
                            // entry keeps its existing thumbnails. Only url, width and height are
                            // copied.
                            Icon img = pubContent.getScreenshots();
                            Icon icon = pubContent.getIcon();
                            if(img != null) {
                                NNFThumbnailInfo thumbnail = new NNFThumbnailInfo();
                                thumbnail.url = img.getUrl();
                                thumbnail.height = img.getHeight();
                                thumbnail.width = img.getWidth();
                                newsInfo.thumbnails = new NNFThumbnailInfo[]{thumbnail};
                            } else if (icon != null) {
                                NNFThumbnailInfo thumbnail = new NNFThumbnailInfo();
                                thumbnail.url = icon.getUrl();
                                thumbnail.height = icon.getHeight();
                                thumbnail.width = icon.getWidth();
                                newsInfo.thumbnails = new NNFThumbnailInfo[]{thumbnail};
                            }
                        }
                        // imgType becomes 1 for every ad that was applied, including ads whose
                        // pubContent was null.
                        newsInfo.imgType = 1;
                    }
                }

                // The count is logged as completedCounter[0] + 1 because the increment happens
                // later, in finally. With totalCount 3 and one batch already done, this logs 已完成 2
                // 批.
                NNFLogUtil.v("NNFAdsLoadImp", String.format("%s广告请求成功，目标请求 %s 批，已完成 %s 批，返回广告数量为%d", adLabel, totalCount, completedCounter[0] + 1, size));
            } catch (IOException e) {
                e.printStackTrace();
                NNFLogUtil.e("NNFAdsLoadImp", adLabel + "广告加载失败->" + e.getMessage());
            }finally {
                // 无论成功失败都算结束
                completedCounter[0]++;
                // 完成了所有广告的加载就回调上层
                if(completedCounter[0] == totalCount) {
                    // 通过 Handler 回调上层
                    NNFSDKContext.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onNewsLoaded(news);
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
        exception.printStackTrace();
        NNFLogUtil.e("NNFAdsLoadImp", adLabel + "广告加载失败->" + exception.getMessage());
        // Only failures that arrive before the deadline count toward totalCount; the log line
        // above is written regardless.
        if(!isTimeout(startTime)) {
            // 算一个完成
            completedCounter[0]++;

            // 完成了所有广告的加载就回调上层
            if(completedCounter[0] == totalCount) {
                // 通过 Handler 回调上层
                NNFSDKContext.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onNewsLoaded(news);
                    }
                });
            }
        }
    }
}
