/*
 * Shows a live preview from the legacy android.hardware.Camera on this surface, opening the camera
 * when the surface is created and releasing it when the surface is destroyed. The surface
 * callbacks drive the lifecycle: surfaceCreated opens the camera picked by firstOpen and attaches
 * the holder, surfaceChanged applies parameters through the current CameraParamsInterface and
 * starts the preview, and surfaceDestroyed stops and frees it. takePicture, onChange and
 * flashHandler act on the open camera, so they belong between creation and destruction. Photos and
 * flash changes go to the registered XBCameraCallBack, which must be set first. info records which
 * lens is open, and both photo rotation and lens switching depend on it.
 */
package com.example.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.example.camera.callback.XBCameraCallBack;
import com.example.camera.strategy.CameraParamsInterface;
import com.example.camera.strategy.InitCameraParems;

import java.io.IOException;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Camera.AutoFocusCallback {
    private static final String TAG = "CameraSurfaceView";
    private Context context;
    private Camera mCamera;
    private SurfaceHolder holder;
    /**
     * Camera id passed to Camera.open in surfaceCreated, 0 by default; setFirstOpen only matters
     * if called before the surface is created.
     */
    private int firstOpen = 0;
    /**
     * Screen size, not the view's size, read once in the constructor and handed to the parameter
     * strategy on every surfaceChanged and onChange.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private XBCameraCallBack XBCameraCallBack;
    CameraParamsInterface cameraParems;
    /**
     * Describes the lens that is open now; filled in surfaceCreated, overwritten by onChange, and
     * read by the jpeg callback and onChange.
     */
    Camera.CameraInfo info;

    /**
     * Unlike the three-argument constructor, this one sets no context, screen size, holder
     * callback or parameter strategy.
     */
    public CameraSurfaceView(Context context) {
        super(context);
    }


    public CameraSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getScreenMetrix(context);
        this.context = context;
        initView();
    }

    public void getPhotoCallBack(XBCameraCallBack callBack) {
        this.XBCameraCallBack = callBack;
    }

    /**
     * 初始化
     */
    private void initView() {
        // Default parameter rules, replaceable through setCameraParemsType.
        cameraParems = new InitCameraParems();
        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * 动态获取屏幕宽动高
     *
     * @param context
     */
    private void getScreenMetrix(Context context) {
        WindowManager WM = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        WM.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;
        mScreenHeight = outMetrics.heightPixels;
    }

    /**
     * 自动对焦
     */
    @Override
    public void onAutoFocus(boolean b, Camera camera) {
        // Only a successful focus is logged; a failed one is ignored.
        if (b) {
            Log.i(TAG, "onAutoFocus success=" + b);
        }
    }

    /**
     * 在surface创建时激发
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens only when no camera is held, so a camera already held is reused rather than opened
        // a second time.
        if (mCamera == null) {
            mCamera = Camera.open(firstOpen);//开启相机
            info = new Camera.CameraInfo();
            Camera.getCameraInfo(firstOpen, info);
            // A failed setPreviewDisplay is only printed; the camera stays open and surfaceChanged
            // still starts the preview.
            try {
                mCamera.setPreviewDisplay(holder);//通过surfaceview显示取景画面
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 在surface的大小发生改变时激发
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Runs on each size or format change and reapplies parameters using the screen dimensions,
        // not the width and height passed in.
        setCameraParams(mCamera, mScreenWidth, mScreenHeight);
        mCamera.startPreview();//开始预览
    }

    /**
     * 在销毁时激发，一般在这里将camera释放
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview stops before release, and nulling the field lets the next surfaceCreated
        // open a fresh camera.
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    /**
     * 设置不同的相机参数规则
     */
    public void setCameraParemsType(CameraParamsInterface cameraParems) {
        this.cameraParems = cameraParems;
        // invalidate only redraws; the new rules reach the camera at the next surfaceChanged or
        // onChange.
        invalidate();
    }

    /**
     * 设置相机的属性
     *
     * @param mCamera
     * @param SW
     * @param SH
     */
    private void setCameraParams(Camera mCamera, int SW, int SH) {
        cameraParems.setCameraParams(mCamera, SW, SH);
    }

    /**
     * 设置第一次打开的摄像头 0后置摄像头。1前置摄像头
     */
    public void setFirstOpen(int firstOpen) {
        this.firstOpen = firstOpen;
    }

    // 点击拍照时，触发这个方法
    public void takePicture() {
        // With no shutter or raw callback, only the jpeg callback receives data.
        mCamera.takePicture(null, null, jpeg);
    }

    /**
     * 点击转换摄像头
     */
    public void onChange() {
        // The held camera is released before the other lens is opened, so the hardware is free.
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
        // Picks the opposite of the current lens. With the default firstOpen 0 and a back lens,
        // info.facing is BACK, so the front id is opened.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
        } else {
            mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, info);
        }
        // No surface event fires on a switch, so parameters and the display have to be applied
        // here before startPreview.
        setCameraParams(mCamera, mScreenWidth, mScreenHeight);
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCamera.startPreview();
    }

    /**
     * 控制闪光灯
     */
    public void flashHandler() {
        Camera.Parameters params = mCamera.getParameters();
        // Toggles only between OFF and TORCH; any other mode, or a null mode, changes nothing and
        // sends no callback.
        if (Camera.Parameters.FLASH_MODE_OFF.equals(params.getFlashMode())) {
            turnOn(params);
            XBCameraCallBack.flashChange(Camera.Parameters.FLASH_MODE_TORCH);
        } else if (Camera.Parameters.FLASH_MODE_TORCH.equals(params.getFlashMode())) {
            turnOff(params);
            XBCameraCallBack.flashChange(Camera.Parameters.FLASH_MODE_OFF);
        }
    }

    /**
     * 打开闪光灯
     *
     * @param params
     */
    private void turnOn(Camera.Parameters params) {
        params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        mCamera.setParameters(params);
    }

    /**
     * 关闭闪光灯
     *
     * @param params
     */
    private void turnOff(Camera.Parameters params) {
        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(params);
    }

    private android.hardware.Camera.PictureCallback raw = new android.hardware.Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
        }
    };
    private android.hardware.Camera.PictureCallback jpeg = new android.hardware.Camera.PictureCallback() {

        public void onPictureTaken(final byte[] data, Camera camera) {
            // RGB_565 uses 2 bytes per pixel instead of 4, halving the decoded photo's memory.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            // 判断相机的方向
            Matrix matrix = new Matrix();
            // The front image is rotated 270 degrees and flipped on one axis to undo the
            // mirroring; the back image is turned 90 degrees. Either way width and height swap, so
            // a 4000x3000 capture becomes 3000x4000.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                matrix.setRotate(270, bm.getWidth(), bm.getHeight());
                matrix.preScale(1f, -1f);
            } else {
                matrix.setRotate(90, bm.getWidth(), bm.getHeight());
            }
            Bitmap nbm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            XBCameraCallBack.getPhoto(nbm);// 将一个Bitmap传递给接口
            // The camera halts preview after a capture, so it is restarted here to bring the live
            // view back.
            mCamera.stopPreview();
            mCamera.startPreview();  // 重新开始预览
        }
    };


}
