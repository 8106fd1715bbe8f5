package com.netease.readwap;

/**
 * Stand-in for the NetEase readwap SDK (网易文漫 H5 reading page): the app's side of the page's
 * login request.
 */
public interface IReadWapCallback {
    void doLogin(ISetSDKAuthListener listener);
}
