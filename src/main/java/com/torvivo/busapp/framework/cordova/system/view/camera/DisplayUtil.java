/*
 * Static helpers: a probe for whether the camera can be opened, and the screen size and aspect
 * ratio from display metrics.
 */
package com.torvivo.busapp.framework.cordova.system.view.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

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
            // Reading parameters checks that the camera responds; open or this call throws
            // RuntimeException when the camera is unavailable.
            camera.getParameters();
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (camera != null) {
                // Released in finally so the probe never leaves the camera open.
                camera.release();
            }
        }
    }

    /**
     * 屏幕宽高(像素)
     */
    public static Point getScreenMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /**
     * 屏幕高宽比
     */
    public static float getScreenRate(Context context) {
        Point p = getScreenMetrics(context);
        // Height over width, e.g. a 1080x1920 screen gives 1920 / 1080 ≈ 1.78.
        return (float) p.y / (float) p.x;
    }
}
