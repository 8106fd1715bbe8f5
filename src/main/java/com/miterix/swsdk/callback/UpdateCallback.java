/*
 * Reports a resource update's outcome as success and offline flags plus a message.
 */
package com.miterix.swsdk.callback;

/**
 * 资源更新结果回调
 */
public interface UpdateCallback {
    void onResult(boolean success, boolean offline, String msg);
}
