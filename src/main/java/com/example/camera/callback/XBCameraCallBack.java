package com.example.camera.callback;

import android.graphics.Bitmap;

/**
 * 拍照结果和闪光灯状态的回调
 */
public interface XBCameraCallBack {
    //拍好的照片
    void getPhoto(Bitmap bitmap);

    //闪光灯状态改变，FLASH_MODE_TORCH或FLASH_MODE_OFF
    void flashChange(String flashMode);
}
