/*
 * Frame layout that shows a full-size camera preview and drives the camera shared through
 * CameraManager. onStart opens the camera, applies the flash flag and starts the preview.
 * surfaceCreated sets mSurfaceReady, so the preview starts at whichever of the two events comes
 * later. takePicture calls the bound activity's rest, captures a JPEG, saves it (cropped to the
 * PhotoView frame when one is set and laid out) and passes the saved path to postTakePhoto.
 * bindActivity must therefore be called before takePicture.
 */
package com.torvivo.busapp.framework.cordova.system.view.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.torvivo.busapp.framework.cordova.system.view.camera.CameraActivity;
import com.torvivo.busapp.framework.cordova.system.view.camera.FileUtil;
import com.torvivo.busapp.framework.cordova.system.view.camera.manager.CameraManager;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照界面的预览区: 预览、切换摄像头与闪光灯、拍照并把照片路径交给 CameraActivity
 */
public class SquareCameraContainer extends FrameLayout implements SurfaceHolder.Callback {
    private static final String TAG = "SquareCameraContainer";
    private final SurfaceView mSurfaceView;
    private CameraManager mCameraManager;
    private CameraActivity mActivity;
    private PhotoView mPhotoCaptureView;
    private Camera mCamera;
    /**
     * True between surfaceCreated and surfaceDestroyed; the preview is started only while it is
     * set.
     */
    private boolean mSurfaceReady;

    public SquareCameraContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCameraManager = CameraManager.getInstance(context);
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSurfaceView.getHolder().addCallback(this);
    }

    public void setPhotoCaptureView(PhotoView photoView) {
        mPhotoCaptureView = photoView;
    }

    public void bindActivity(CameraActivity activity) {
        mActivity = activity;
    }

    public void onStart() {
        mCamera = mCameraManager.openCamera();
        applyFlashMode();
        startPreview();
    }

    public void onStop() {
        mCameraManager.releaseActivityCamera();
        mCamera = null;
    }

    public void switchCamera() {
        // The camera is released first, because otherwise openCamera would return the still-open
        // instance with the old facing.
        onStop();
        mCameraManager.switchCameraId();
        onStart();
    }

    public void switchFlashMode() {
        mCameraManager.setFlashOn(!mCameraManager.isFlashOn());
        applyFlashMode();
    }

    private void applyFlashMode() {
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(mCameraManager.isFlashOn() ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(parameters);
        }
    }

    private void startPreview() {
        if (mCamera == null || !mSurfaceReady) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            // The preview is rotated a fixed 90 degrees, whatever the camera facing.
            mCamera.setDisplayOrientation(90);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "startPreview: " + e);
        }
    }

    public void takePicture() {
        mActivity.rest();
        // Only the third callback, which receives the JPEG, is supplied; shutter and raw data are
        // not requested.
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                mActivity.postTakePhoto(savePicture(data));
            }
        });
    }

    /**
     * 保存照片; 有取景框时只保留框内对应的部分(照片竖拍时旋转 90 度, 框按比例换算)
     */
    private String savePicture(byte[] data) {
        String path = FileUtil.getPhotoPath();
        try {
            FileOutputStream out = new FileOutputStream(path);
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // Without a decoded bitmap or a laid-out frame view, the original bytes are written
            // unchanged.
            if (bitmap != null && mPhotoCaptureView != null && mPhotoCaptureView.getWidth() > 0) {
                Rect frame = mPhotoCaptureView.getFrameRect();
                // The axes are swapped: bitmap height maps to view width, and bitmap width maps to
                // view height. For example, a 3264x2448 picture under a 1080x1920 view gives sx ≈
                // 2.27 and sy = 1.7.
                float sx = (float) bitmap.getHeight() / mPhotoCaptureView.getWidth();
                float sy = (float) bitmap.getWidth() / mPhotoCaptureView.getHeight();
                // Crop x comes from the frame's top, and crop y from the gap between the frame's
                // right edge and the view's right edge. Crop width comes from the frame height,
                // and crop height from the frame width.
                Bitmap.createBitmap(bitmap, (int) (frame.top * sy), (int) ((mPhotoCaptureView.getWidth() - frame.right) * sx),
                        (int) (frame.height() * sy), (int) (frame.width() * sx))
                        .compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                out.write(data);
            }
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "savePicture: " + e);
        }
        // The path is returned whether or not the write succeeded.
        return path;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
    }
}
