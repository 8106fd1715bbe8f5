/*
 * Single-method callback that hands over a permission request's outcome as an int array.
 */
package com.miterix.swsdk.callback;

/**
 * 权限申请结果回调
 */
public interface PermissionCallback {
    void onPermissionResult(int[] granted);
}
