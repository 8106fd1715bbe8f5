/*
 * Handles the ytg response for a news detail ad. It puts the first returned ad into
 * details.ad.adInfo and, once the shared counter reaches total, posts details to the main thread.
 * A failure also counts as a completion, so the page is still delivered without an ad.
 */
package com.netease.youliao.newsfeeds.ads;

import com.netease.youliao.newsfeeds.core.CoreManager;
import com.netease.youliao.newsfeeds.http.call.HttpCall;
import com.netease.youliao.newsfeeds.http.call.HttpCallback;
import com.netease.youliao.newsfeeds.http.core.HttpResponse;
import com.netease.youliao.newsfeeds.model.NNFAdInfo;
import com.netease.youliao.newsfeeds.model.NNFNewsDetails;
import com.netease.youliao.newsfeeds.model.ytg.YtgAd;
import com.netease.youliao.newsfeeds.model.ytg.YtgAdResponse;
import com.netease.youliao.newsfeeds.remote.reflect.NNFJsonUtils;
import com.netease.youliao.newsfeeds.remote.response.ResponseCallback;
import com.netease.youliao.newsfeeds.utils.NNFLogUtil;

import java.io.IOException;

public class NewsDetailAdCallback extends NewsAdLoader implements HttpCallback {

    private int[] counter;
    private long startTime;
    private int total;
    private ResponseCallback callback;
    private NNFNewsDetails details;

    public NewsDetailAdCallback(int[] counter, long startTime, int total, ResponseCallback callback, NNFNewsDetails details){
        this.counter = counter;
        this.startTime = startTime;
        this.total = total;
        this.callback = callback;
        this.details = details;
    }

    @Override
    public void onSuccess(HttpCall call, HttpResponse response) {
        // Past the deadline, delivery belongs to the fallback task in NewsAdLoader, so the
        // response is dropped without counting.
        if (isTimeout(startTime)) return;
        try {
            YtgAd[] ytgAds = NNFJsonUtils.fromJson(response.getBody().getString(),
                    YtgAdResponse.class).getAds();
            // Extra ads are ignored. An empty or missing array leaves adInfo untouched, and
            // details are still delivered below.
            int adSize = ytgAds == null ? 0 : ytgAds.length;
            if (adSize > 0) {
                YtgAd ytgAd = ytgAds[0];
                NNFAdInfo adInfo = toYtgAdInfo(ytgAd);
                details.ad.adInfo = adInfo;
                NNFLogUtil.v(TAG, "新闻正文易推广广告请求成功");
            } else {
                NNFLogUtil.v(TAG, "新闻正文易推广广告请求成功，但广告数量为0");
            }
        } catch (IOException e) {
            e.printStackTrace();
            NNFLogUtil.e(TAG, "易推广正文广告加载失败->" + e.getMessage());
        } finally {
            // Runs on parse failure as well, so a bad body still completes this source; with total
            // 1, the first completion delivers.
            counter[0]++;
            if (counter[0] == total) {
                CoreManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(details);
                    }
                });
            }
        }
    }

    @Override
    public void onFailure(HttpCall call, IOException e) {
        e.printStackTrace();
        NNFLogUtil.e(TAG, "易推广正文广告加载失败->" + e.getMessage());
        // The failure is logged before the deadline check, so late failures still appear in the
        // log but are not counted.
        if (isTimeout(startTime)) return;

        counter[0]++;
        if (counter[0] == total) {
            CoreManager.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onResponse(details);
                }
            });
        }
    }
}
