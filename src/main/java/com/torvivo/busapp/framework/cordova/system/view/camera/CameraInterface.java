/*
 * Process-wide singleton that owns one android.hardware.Camera for taking pictures. Callers open
 * it with doOpenCamera, bind it to a surface with doStartPreview, then call doTakePicture, whose
 * callback saves the JPEG (whole or centre-cropped), releases the camera and passes the saved path
 * to the PickerInterface. mCamera is null while the camera is closed, and the preview, size and
 * picture methods expect doOpenCamera to have run first.
 */
package com.torvivo.busapp.framework.cordova.system.view.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 相机的打开、预览与拍照(android.hardware.Camera), CameraPickActivity 使用
 */
public class CameraInterface {
    private static final String TAG = "CameraInterface";
    /**
     * Created on the first getInstance call and shared from then on.
     */
    private static CameraInterface mCameraInterface;
    private Context mContext;
    private Camera mCamera;

    public interface CamOpenOverCallback {
        void cameraHasOpened();
    }

    private CameraInterface(Context context) {
        // Only the application context is kept, so the singleton does not hold an activity.
        mContext = context.getApplicationContext();
    }

    /**
     * synchronized so two threads cannot each create an instance.
     */
    public static synchronized CameraInterface getInstance(Context context) {
        if (mCameraInterface == null) {
            mCameraInterface = new CameraInterface(context);
        }
        return mCameraInterface;
    }

    public void doOpenCamera(CamOpenOverCallback callback) {
        // An already open camera is reused, so two calls open it only once.
        if (mCamera == null) {
            mCamera = Camera.open();
        }
        // Runs on the calling thread right after opening.
        callback.cameraHasOpened();
    }

    public void doStartPreview(SurfaceHolder holder, float previewRate) {
        try {
            mCamera.setPreviewDisplay(holder);
            // Rotates the preview 90 degrees for portrait display.
            mCamera.setDisplayOrientation(90);
            mCamera.startPreview();
        } catch (IOException e) {
            // A failed bind is only logged and the camera stays open.
            Log.e(TAG, "doStartPreview: " + e);
        }
    }

    public Point doGetPrictureSize() {
        Camera.Size size = mCamera.getParameters().getPictureSize();
        return new Point(size.width, size.height);
    }

    /**
     * 拍照, 保存整张照片
     */
    public void doTakePicture(PickerInterface picker) {
        // A size of 0 x 0 selects the branch that saves the whole picture.
        doTakePicture(0, 0, picker);
    }

    /**
     * 拍照, 保存照片中间 w x h 的部分(w、h 为 0 时保存整张)
     */
    public void doTakePicture(final int w, final int h, final PickerInterface picker) {
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                String path = FileUtil.getPhotoPath();
                try {
                    FileOutputStream out = new FileOutputStream(path);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap != null && w > 0 && h > 0) {
                        // Clamping keeps the crop inside the photo, e.g. w = 5000 on a 4000-wide
                        // photo becomes 4000 with offset 0.
                        int cw = Math.min(w, bitmap.getWidth());
                        int ch = Math.min(h, bitmap.getHeight());
                        Bitmap.createBitmap(bitmap, (bitmap.getWidth() - cw) / 2, (bitmap.getHeight() - ch) / 2, cw, ch)
                                .compress(Bitmap.CompressFormat.JPEG, 90, out);
                    } else {
                        // A null bitmap or a zero size writes the camera's JPEG bytes unchanged.
                        out.write(data);
                    }
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "doTakePicture: " + e);
                }
                // The camera is released after each shot, so doOpenCamera is needed again before
                // the next picture.
                doStopCamera();
                picker.pickImageUrl(path);
            }
        });
    }

    public void doStopCamera() {
        // Does nothing when no camera is open, so repeated calls have no effect.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
