// Stand-in for the NetEase news-feed SDK's request callback (the SDK core is not served).
package com.netease.youliao.newsfeeds.remote.response;

public interface NNFHttpRequestListener<T> {
    void onHttpSuccessResponse(T result);

    void onHttpErrorResponse(int code, String message);
}
