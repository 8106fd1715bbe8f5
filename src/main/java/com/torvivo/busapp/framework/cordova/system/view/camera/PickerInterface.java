/*
 * Callback that receives the path of a photo once it has been taken.
 */
package com.torvivo.busapp.framework.cordova.system.view.camera;

/**
 * 拍照完成后回传图片路径
 */
public interface PickerInterface {
    void pickImageUrl(String url);
}
