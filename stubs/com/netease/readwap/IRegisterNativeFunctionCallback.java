package com.netease.readwap;

/**
 * Stand-in for the NetEase readwap SDK: a native function the reading page may call by name.
 */
public interface IRegisterNativeFunctionCallback {
    void onCall(String name, String args, IHandlerCallback callback);
}
