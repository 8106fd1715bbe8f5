package com.netease.readwap;

/**
 * Stand-in for the NetEase readwap SDK: hands the signed SDK auth back to the reading page.
 */
public interface ISetSDKAuthListener {
    void setSDKAuth(String sdkAuth);
}
