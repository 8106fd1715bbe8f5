/*
 * Single callback that receives the SDK authorization string.
 */
package com.torvivo.wenman.callback;

public interface WenManCallBack {
    void getSdkAuth(String sdkAuth);
}
