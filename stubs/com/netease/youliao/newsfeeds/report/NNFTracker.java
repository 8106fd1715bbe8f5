// Stand-in for the NetEase news-feed SDK's tracker (not served): reports exposures and clicks of news items to the
// feed server (stubserver.NewsServer on loopback) on a worker thread.
package com.netease.youliao.newsfeeds.report;

import com.alibaba.fastjson.JSONObject;
import com.netease.youliao.newsfeeds.core.NNewsFeedsSDK;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NNFTracker {
    private static NNFTracker instance;

    public static synchronized NNFTracker getInstance() {
        if (instance == null) {
            instance = new NNFTracker();
        }
        return instance;
    }

    public void trackNewsExposure(NNFNewsInfo info) {
        track("exposure", info);
    }

    public void trackNewsClick(NNFNewsInfo info) {
        track("click", info);
    }

    private void track(String event, NNFNewsInfo info) {
        final JSONObject body = new JSONObject();
        body.put("event", event);
        body.put("infoId", info.infoId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(NNewsFeedsSDK.SERVER + "track").openConnection();
                    conn.setDoOutput(true);
                    OutputStream out = conn.getOutputStream();
                    out.write(body.toJSONString().getBytes("UTF-8"));
                    out.close();
                    conn.getResponseCode();
                    conn.disconnect();
                } catch (IOException e) {
                    // 上报失败不影响展示
                }
            }
        }).start();
    }
}
