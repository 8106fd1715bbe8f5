/*
 * Camera access by facing as used by CameraManager: count, open, presence and info queries.
 */
package com.torvivo.busapp.framework.cordova.system.view.camera.manager;

import android.hardware.Camera;

public interface ICameraHelper {

    int getNumberOfCameras();

    Camera openCameraFacing(int facing);

    boolean hasCamera(int facing);

    void getCameraInfo(int cameraId, Camera.CameraInfo cameraInfo);
}
