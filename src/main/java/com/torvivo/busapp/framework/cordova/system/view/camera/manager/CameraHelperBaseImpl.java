/*
 * Implements ICameraHelper for one camera, treated as back-facing. Only facing value 0 is
 * answered, and whether a camera exists comes from the package manager's camera feature flag.
 */
package com.torvivo.busapp.framework.cordova.system.view.camera.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;

public class CameraHelperBaseImpl implements ICameraHelper {

	private Context mContext;

	public CameraHelperBaseImpl(Context context) {
		mContext = context;
	}

	@Override
	public int getNumberOfCameras() {
		return (hasCameraSupport(mContext)) ? 1 : 0;
	}

	@Override
	public Camera openCameraFacing(int facing) {
		// only the back camera is supported
		return (facing == 0) ? Camera.open() : null;
	}

	@Override
	public boolean hasCamera(int facing) {
		// only the back camera is supported
		return (facing == 0) ? hasCameraSupport(mContext) : false;
	}

	@Override
	public void getCameraInfo(int cameraId, CameraInfo cameraInfo) {
		cameraInfo.facing = CameraInfo.CAMERA_FACING_BACK;
		// The info is the same whatever cameraId is passed: back-facing with orientation 90.
		cameraInfo.orientation = 90;
	}

	private boolean hasCameraSupport(Context context) {
		return mContext.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA);
	}

}
