/*
 * Configures an opened camera for a portrait screen. It picks the preview and picture sizes whose
 * width/height is closest to the screen's height/width, asks for JPEG output, turns on
 * continuous-picture focus and turns the flash off where the device supports them, and rotates the
 * display 90 degrees. All changes are made on one Parameters object and take effect together in
 * the final setParameters call.
 */
package com.example.camera.strategy;

import android.graphics.ImageFormat;
import android.hardware.Camera;

import java.util.List;

/**
 * 默认的相机参数：预览和照片尺寸取最接近屏幕比例的，竖屏显示，自动对焦，闪光灯关闭
 */
public class InitCameraParems implements CameraParamsInterface {

    @Override
    public void setCameraParams(Camera camera, int screenW, int screenH) {
        Camera.Parameters parameters = camera.getParameters();
        // 相机的尺寸是横向的，屏幕是竖向的
        float ratio = (float) screenH / screenW;
        // Example: a 1080x1920 screen gives a ratio of about 1.78, so a 1920x1080 size (1.78)
        // beats a 1280x960 size (1.33).
        Camera.Size previewSize = getProperSize(parameters.getSupportedPreviewSizes(), ratio);
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        Camera.Size pictureSize = getProperSize(parameters.getSupportedPictureSizes(), ratio);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        parameters.setPictureFormat(ImageFormat.JPEG);
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }
        camera.setDisplayOrientation(90);
        // Parameters is a copy, so none of the changes above apply until this call.
        camera.setParameters(parameters);
    }

    /**
     * 宽高比最接近ratio的尺寸
     */
    private Camera.Size getProperSize(List<Camera.Size> sizes, float ratio) {
        // Starts from the first entry, so an empty list throws. The comparison is strict, so on a
        // tie the earlier size is kept.
        Camera.Size proper = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (Math.abs((float) size.width / size.height - ratio) < Math.abs((float) proper.width / proper.height - ratio)) {
                proper = size;
            }
        }
        return proper;
    }
}
