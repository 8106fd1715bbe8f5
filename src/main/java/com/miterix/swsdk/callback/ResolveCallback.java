/*
 * Single-method callback receiving the decoded HandlerData, a response string and the mainOrBack
 * int.
 */
package com.miterix.swsdk.callback;

import com.miterix.swsdk.bean.HandlerData;

/**
 * 解码结果回调
 */
public interface ResolveCallback {
    void onResolveResponse(HandlerData handlerData, String response, int mainOrBack);
}
