/*
 * Builds timestamped JPEG paths for photos and crops in a busapp/photo folder on external storage,
 * creating the folder when needed.
 */
package com.torvivo.busapp.framework.cordova.system.view.camera;

import android.os.Environment;

import java.io.File;

/**
 * 拍照与裁剪的图片路径
 */
public class FileUtil {

    /**
     * 存放照片的目录, 不存在时创建
     */
    private static File getPhotoDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "busapp/photo");
        // mkdirs returns false when the folder already exists, and the result is not checked.
        dir.mkdirs();
        return dir;
    }

    /**
     * 新照片的路径
     */
    public static String getPhotoPath() {
        // Names use the millisecond clock, so two calls in the same millisecond give the same
        // path.
        return new File(getPhotoDir(), "IMG_" + System.currentTimeMillis() + ".jpg").getPath();
    }

    /**
     * 裁剪后图片的路径
     */
    public static String getCropImgPath() {
        return new File(getPhotoDir(), "CROP_" + System.currentTimeMillis() + ".jpg").getPath();
    }
}
