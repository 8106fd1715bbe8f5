package com.netease.readwap;

/**
 * Stand-in for the NetEase readwap SDK: returns a native function's result to the page.
 */
public interface IHandlerCallback {
    void onCallback(String result);
}
