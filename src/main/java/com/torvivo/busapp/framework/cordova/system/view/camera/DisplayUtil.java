package com.torvivo.busapp.framework.cordova.system.view.camera;

import android.hardware.Camera;

/**
 * 相机与屏幕工具
 */
public class DisplayUtil {

    /**
     * 相机能否打开(未授权或被占用时不能)
     */
    public static boolean cameraIsCanUse() {
        Camera camera = null;
        try {
            camera = Camera.open();
            camera.getParameters();
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
