/*
 * Handles a ytg response for either the banner or the list slots of a news feed. Returned ads are
 * matched by position to the slot indexes collected by NewsAdLoader. Each slot receives its
 * converted NNFAdInfo, a single thumbnail and an image type. The shared counter advances whether
 * parsing succeeds or fails, and the completion that brings it to total posts the news object to
 * the main thread.
 */
package com.netease.youliao.newsfeeds.ads;

import android.text.TextUtils;

import com.netease.youliao.newsfeeds.core.CoreManager;
import com.netease.youliao.newsfeeds.http.call.HttpCall;
import com.netease.youliao.newsfeeds.http.call.HttpCallback;
import com.netease.youliao.newsfeeds.http.core.HttpResponse;
import com.netease.youliao.newsfeeds.model.NNFAdInfo;
import com.netease.youliao.newsfeeds.model.NNFNews;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;
import com.netease.youliao.newsfeeds.model.NNFThumbnailInfo;
import com.netease.youliao.newsfeeds.model.ytg.YtgAd;
import com.netease.youliao.newsfeeds.model.ytg.YtgAdResponse;
import com.netease.youliao.newsfeeds.model.ytg.YtgThumbnail;
import com.netease.youliao.newsfeeds.remote.reflect.NNFJsonUtils;
import com.netease.youliao.newsfeeds.remote.response.ResponseCallback;
import com.netease.youliao.newsfeeds.utils.NNFLogUtil;

import java.io.IOException;
import java.util.List;

public class NewsListAdCallback extends NewsAdLoader implements HttpCallback {

    /**
     * LIST_TYPE selects news.infos and any other value news.banners; it also picks the label used
     * in logs.
     */
    private int adType;
    private int[] counter;
    private long startTime;
    private int total;
    private ResponseCallback callback;
    private NNFNews news;
    private List<Integer> indexes;
    private String label;

    public NewsListAdCallback(int adType, int[] counter, long startTime, int total, ResponseCallback callback, NNFNews news,
                              List<Integer> indexes) {
        this.adType = adType;
        this.counter = counter;
        this.startTime = startTime;
        this.total = total;
        this.callback = callback;
        this.news = news;
        this.indexes = indexes;
        this.label = (adType == LIST_TYPE ? "普通新闻" : "头图") + "易推广";
    }

    @Override
    public void onSuccess(HttpCall call, HttpResponse response) {
        // After the deadline, delivery belongs to the fallback task, so this result is discarded
        // without touching news or the counter.
        if (isTimeout(startTime)) return;
        try {
            YtgAd[] ytgAds = NNFJsonUtils.fromJson(response.getBody().getString(),
                    YtgAdResponse.class).getAds();
            NNFNewsInfo[] infos = adType == LIST_TYPE ? news.infos : news.banners;
            int adSize = ytgAds == null ? 0 : ytgAds.length;
            for (int i = 0; i < adSize; i++) {
                YtgAd ytgAd = ytgAds[i];
                // The i-th ad fills the slot at indexes.get(i). With indexes [2, 5] and two ads,
                // the ads go to infos[2] and infos[5]; with one ad, infos[5] keeps its
                // placeholder.
                NNFNewsInfo newsInfo = infos[indexes.get(i)];
                NNFAdInfo adInfo = toYtgAdInfo(ytgAd);
                newsInfo.ad.adInfo = adInfo;

                String thumbnailsJson = ytgAd.getThumbnailJson();
                if (!TextUtils.isEmpty(thumbnailsJson)) {
                    YtgThumbnail[] thumbnails = NNFJsonUtils.fromJson(thumbnailsJson, YtgThumbnail[].class);
                    if (thumbnails != null && thumbnails.length > 0) {
                        YtgThumbnail thumbnail = thumbnails[0];
                        NNFThumbnailInfo thumbnailInfo = new NNFThumbnailInfo();
                        // Width and height are set to 0; the ytg thumbnail's size is not copied.
                        thumbnailInfo.url = thumbnail.getUrl();
                        thumbnailInfo.height = 0;
                        thumbnailInfo.width = 0;

                        newsInfo.thumbnails = new NNFThumbnailInfo[]{thumbnailInfo};
                    }

                    // The slot's title is replaced only when thumbnail JSON exists, using the same
                    // title-or-description fallback as toYtgAdInfo.
                    newsInfo.title = TextUtils.isEmpty(ytgAd.getTitle()) ? ytgAd.getDesc() : ytgAd.getTitle();
                }
                // Set for every filled slot, with or without a thumbnail.
                newsInfo.imgType = 1;
            }
            // counter[0] + 1 is logged because the increment happens afterwards in finally.
            NNFLogUtil.v(TAG, String.format("%s广告请求成功，目标请求 %s 批，已完成 %s 批，返回广告数量为%d", label, total, counter[0] + 1, adSize));
        } catch (IOException e) {
            e.printStackTrace();
            NNFLogUtil.e(TAG, label + "广告加载失败->" + e.getMessage());
        } finally {
            // Counts this source as finished even when parsing threw, so one bad response does not
            // hold back delivery of the others.
            counter[0]++;
            if (counter[0] == total) {
                CoreManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(news);
                    }
                });
            }
        }
    }

    @Override
    public void onFailure(HttpCall call, IOException e) {
        e.printStackTrace();
        NNFLogUtil.e(TAG, label + "广告加载失败->" + e.getMessage());
        if (isTimeout(startTime)) return;

        counter[0]++;
        if (counter[0] == total) {
            CoreManager.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onResponse(news);
                }
            });
        }
    }
}
