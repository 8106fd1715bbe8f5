/*
 * Contract for configuring an opened Camera for a screen of the given pixel width and height.
 */
package com.example.camera.strategy;

import android.hardware.Camera;

/**
 * 设置相机参数的规则
 */
public interface CameraParamsInterface {
    void setCameraParams(Camera camera, int screenW, int screenH);
}
