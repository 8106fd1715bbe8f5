// Stand-in for the NetEase news-feed SDK core (not served): loadNewsList asks the feed server (on loopback here,
// stubserver.NewsServer) for a channel's news on a worker thread and answers on the main thread.
package com.netease.youliao.newsfeeds.core;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.netease.youliao.newsfeeds.model.NNFNews;
import com.netease.youliao.newsfeeds.remote.response.NNFHttpRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class NNewsFeedsSDK {
    public static final String SERVER = "https://newsfeeds.example/newsfeeds/";
    private static NNewsFeedsSDK instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized NNewsFeedsSDK getInstance() {
        if (instance == null) {
            instance = new NNewsFeedsSDK();
        }
        return instance;
    }

    public void loadNewsList(final String channelId, final int num, final int offset, final NNFHttpRequestListener<NNFNews> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String message;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(SERVER + "list?channelId="
                            + URLEncoder.encode(String.valueOf(channelId), "UTF-8") + "&num=" + num + "&offset=" + offset).openConnection();
                    code = conn.getResponseCode();
                    message = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
                    if (code == 200) {
                        final NNFNews news = JSON.parseObject(message, NNFNews.class);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onHttpSuccessResponse(news);
                            }
                        });
                        return;
                    }
                } catch (IOException e) {
                    message = e.toString();
                }
                final int errCode = code;
                final String errMessage = message;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onHttpErrorResponse(errCode, errMessage);
                    }
                });
            }
        }).start();
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; in != null && (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
