/*
 * Process-wide singleton that owns the one open camera shared by capture screens, along with the
 * selected facing and the flash flag. openCamera reuses an instance that is already open.
 * releaseActivityCamera must run before a different facing can take effect, because switchCameraId
 * only changes the id that the next open will use. Two optional labels bound with
 * bindOptionMenuView are rewritten whenever the facing or the flash flag changes. After unbinding,
 * later changes no longer touch any view.
 */
package com.torvivo.busapp.framework.cordova.system.view.camera.manager;

import android.content.Context;
import android.hardware.Camera;
import android.widget.TextView;

/**
 * 拍照界面共用的相机: 打开与释放、前后摄像头和闪光灯状态, 以及显示这两项的按钮
 */
public class CameraManager {
    /**
     * Created on the first getInstance call; later calls ignore their context argument.
     */
    private static CameraManager mInstance;
    private final ICameraHelper mCameraHelper;
    private Camera mActivityCamera;
    /**
     * Starts on the back camera and keeps its value between screens, because the manager is a
     * singleton.
     */
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean mFlashOn = false;
    private TextView mFlashView;
    private TextView mDirectionView;

    private CameraManager(Context context) {
        mCameraHelper = new CameraHelperBaseImpl(context.getApplicationContext());
    }

    public static synchronized CameraManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CameraManager(context);
        }
        return mInstance;
    }

    public void bindOptionMenuView(TextView flashView, TextView directionView) {
        mFlashView = flashView;
        mDirectionView = directionView;
        // The labels show the current state as soon as they are bound, not only after the next
        // change.
        refreshOptionMenu();
    }

    public void unbinding() {
        mFlashView = null;
        mDirectionView = null;
    }

    /**
     * 有前后两个摄像头时才能切换
     */
    public boolean canSwitch() {
        return mCameraHelper.hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT)
                && mCameraHelper.hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public Camera openCamera() {
        if (mActivityCamera == null) {
            mActivityCamera = mCameraHelper.openCameraFacing(mCameraId);
        }
        return mActivityCamera;
    }

    public void switchCameraId() {
        mCameraId = (mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK)
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        refreshOptionMenu();
    }

    public boolean isFlashOn() {
        return mFlashOn;
    }

    public void setFlashOn(boolean flashOn) {
        mFlashOn = flashOn;
        refreshOptionMenu();
    }

    private void refreshOptionMenu() {
        if (mFlashView != null) {
            mFlashView.setText(mFlashOn ? "闪光灯:开" : "闪光灯:关");
        }
        if (mDirectionView != null) {
            mDirectionView.setText(mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK ? "后置" : "前置");
        }
    }

    public void releaseActivityCamera() {
        if (mActivityCamera != null) {
            mActivityCamera.stopPreview();
            mActivityCamera.release();
            mActivityCamera = null;
        }
    }
}
