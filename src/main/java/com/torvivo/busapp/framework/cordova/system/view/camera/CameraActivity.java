/*
 * Runs a one-shot capture screen. SquareCameraContainer shows the preview and takes the picture,
 * and postTakePhoto receives the saved file path. The photo is then shown rotated 90 degrees, with
 * cancel and confirm buttons. Confirm either returns the file at once or, when both crop extras
 * are positive, first opens a crop view locked to cropwidth:cropheight and returns the cropped
 * copy on a second confirm. flagcrop records which of these two steps comes next. The activity
 * finishes with RESULT_OK and the path, or with RESULT_CANCELED.
 */
package com.torvivo.busapp.framework.cordova.system.view.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.isseiaoki.simplecropview.CropImageView;
import com.oginotihiro.cropview.CropUtil;
import com.torvivo.busapp.R;
import com.torvivo.busapp.framework.cordova.system.view.camera.manager.CameraManager;
import com.torvivo.busapp.framework.cordova.system.view.camera.view.PhotoView;
import com.torvivo.busapp.framework.cordova.system.view.camera.view.SquareCameraContainer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Capture screen: take a photo, show it rotated, optionally crop it to a CROP_WIDTH:CROP_HEIGHT
 * ratio, then return the file path in an ArrayList under "select_result" and alone under EXTRA_RESULT.
 */
public class CameraActivity extends Activity implements View.OnClickListener {
    public static final String TAG = "CameraActivity";
    public static final String EXTRA_RESULT = "take_area_photo_result";
    public static final String CROP_WIDTH = "CROP_WIDTH";
    public static final String CROP_HEIGHT = "CROP_HEIGHT";

    /**
     * 显示拍摄的照片
     */
    private SimpleDraweeView mPhotoView;
    /**
     * 取消，重拍
     */
    private ImageView mCancelView;
    /**
     * 确定，使用照片
     */
    private ImageView mConfirmView;
    /**
     * 拍照按钮
     */
    private ImageButton mTakephoto;

    /**
     * 是否完成了拍照和裁剪的操作
     */
    private int mFinishCount = 2;


    private SquareCameraContainer mCameraContainer;
    private CameraManager mCameraManager;
    private String mPhotoPath;
    /**
     * 切换前后摄像头按钮
     */
    private TextView m_tvCameraDireation;
    /**
     * 闪光灯按钮
     */
    private TextView m_tvFlashLight;

    /**
     * 照片尺寸可自定义
     * cropwidth和cropheight 需要同时传，否则都不显示裁剪View
     */

    private int width=0;
    /**
     * Read from the TAKE_PHOTO_WIDTH and TAKE_PHOTO_HEIGHT extras; if either stays 0, initView
     * detaches and hides the PhotoView overlay.
     */
    private int height=0;
    private int cropwidth=0;
    private int cropheight=0;
    /**
     * 0 means the next confirm either opens the crop view or saves directly; 1 means the crop view
     * is showing and the next confirm saves the crop. startPhotoZoom sets it to 1, and the save
     * step sets it back to 0.
     */
    private int flagcrop = 0;

    private PhotoView mPhotoCaptureView;
    /**
     * Created along with the activity on the main thread, so its delayed runnables run there.
     */
    private Handler handler = new Handler();

    private CropImageView mCropImageView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        mCameraManager = CameraManager.getInstance(this);
        // The intent extras must be read before initView, which uses width and height to decide
        // whether to keep the PhotoView overlay.
        initIntentData();
        initView();
        initData();
        initListener();
    }


    private void initIntentData(){
        width = getIntent().getIntExtra("TAKE_PHOTO_WIDTH", 0);
        height = getIntent().getIntExtra("TAKE_PHOTO_HEIGHT", 0);
        cropwidth = getIntent().getIntExtra(CROP_WIDTH, 0);
        cropheight = getIntent().getIntExtra(CROP_HEIGHT, 0);
    }

    void initView() {
        m_tvFlashLight = (TextView) findViewById(R.id.tv_flashlight);
        m_tvCameraDireation = (TextView) findViewById(R.id.tv_camera_direction);

        mCameraContainer = (SquareCameraContainer) findViewById(R.id.cameraContainer);
        mPhotoView = (SimpleDraweeView) findViewById(R.id.takephoto_imageshow);
        mCancelView = (ImageView) findViewById(R.id.ib_cancel);
        mConfirmView = (ImageView) findViewById(R.id.ib_confirm);
        mTakephoto = (ImageButton) findViewById(R.id.ib_takephoto);

        mPhotoCaptureView = (PhotoView) findViewById(R.id.photoview);
        mCameraContainer.setPhotoCaptureView(mPhotoCaptureView);
        if(width==0||height==0) {
            mCameraContainer.setPhotoCaptureView(null);
            mPhotoCaptureView.setVisibility(View.GONE);
        }
        mCropImageView=(CropImageView)findViewById(R.id.crop_image_view);

        mConfirmView.setOnClickListener(this);
        mCancelView.setOnClickListener(this);

    }

    void initData() {
        mCameraManager.bindOptionMenuView(m_tvFlashLight, m_tvCameraDireation);
        mCameraContainer.bindActivity(this);
    }

    void initListener() {
        if (mCameraManager.canSwitch()) {
            m_tvCameraDireation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blocks switching for 500 ms, so taps within that time after a switch are
                    // ignored.
                    m_tvCameraDireation.setClickable(false);
                    mCameraContainer.switchCamera();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            m_tvCameraDireation.setClickable(true);
                        }
                    }, 500);
                }
            });
        }

        m_tvFlashLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCameraContainer.switchFlashMode();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mCameraContainer != null) {
            mCameraContainer.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mCameraContainer != null) {
            mCameraContainer.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the binding made in initData and releases the camera held by the shared
        // CameraManager.
        mCameraManager.unbinding();
        mCameraManager.releaseActivityCamera();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 重置拍照和裁剪结束的标志
     */
    public void rest() {
        mFinishCount = 2;
    }

    public void onExitClicked(View view) {
        cancelState();
        onBackPressed();
    }

    public void onTakePhotoClicked(View view) {
        // The shutter stays disabled until hideImage re-enables it, so further taps do not call
        // takePicture again.
        mTakephoto.setEnabled(false);
        mCameraContainer.takePicture();
    }

    /**
     * 拍照结束之后的回调
     * @param path    照片的路径
     */
    public void postTakePhoto(String path) {
        mPhotoPath = path;
        String showimg="file://"+mPhotoPath;
        rotate(mPhotoView,90,Uri.parse(showimg));
        showImage();
    }

    /**
     * 显示照片
     */
    private void showImage() {
        mPhotoView.setVisibility(View.VISIBLE);
        mCancelView.setVisibility(View.VISIBLE);
        mConfirmView.setVisibility(View.VISIBLE);
        mTakephoto.setVisibility(View.GONE);
        mCameraContainer.setVisibility(View.GONE);
        m_tvFlashLight.setVisibility(View.GONE);
        m_tvCameraDireation.setVisibility(View.GONE);
    }

    /**
     * 重置到未拍摄获得照片的状态
     */
    private void hideImage() {
        mPhotoView.setVisibility(View.GONE);
        mCancelView.setVisibility(View.GONE);
        mConfirmView.setVisibility(View.GONE);
        mTakephoto.setVisibility(View.VISIBLE);
        mCameraContainer.setVisibility(View.VISIBLE);
        m_tvFlashLight.setVisibility(View.VISIBLE);
        m_tvCameraDireation.setVisibility(View.VISIBLE);
        mTakephoto.setEnabled(true);
    }

    @Override
    public void onClick(View view) {
        //取消
        if (view.getId() == R.id.ib_cancel) {
            cancelState();
        }
        //确认
        if (view.getId() == R.id.ib_confirm) {

            // Example with crop 3:4: the first confirm (flagcrop 0) opens the crop view, and the
            // second confirm (flagcrop 1) saves the crop and returns its path. With either crop
            // value at 0, the photo goes through CropUtil.saveOutput and its own path is returned.
            // If neither value is 0 but one is negative, no branch matches and the click does
            // nothing.
            if(cropheight>0&&cropwidth>0&&flagcrop==0) {
                startPhotoZoom(mPhotoPath);
            }else if(flagcrop==1){
                saveCropBitmapToPath(mCropImageView.getCroppedBitmap());
                flagcrop = 0;
                pickImageUrl(mPhotoPath);
            }else if(cropheight==0||cropwidth==0){
                CropUtil.saveOutput(this, Uri.parse(mPhotoPath),
                        BitmapFactory.decodeFile(mPhotoPath), 90,100 );
                pickImageUrl(mPhotoPath);
            }

        }
    }

    private void saveCropBitmapToPath(Bitmap bitmap) {
        // Deletes any earlier crop at this path and writes a JPEG at quality 90. mPhotoPath is
        // switched to this path even when writing throws, so the following pickImageUrl returns
        // the crop file's path.
        String path = FileUtil.getCropImgPath();
        FileOutputStream out;
        try {
            File f = new File(path);
            if (f.exists()) {
                f.delete();
            }
            out = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            Log.d(TAG, "saveBitmapToPath: " + e.toString());
        }

        mPhotoPath = path;

        mCropImageView.setVisibility(View.GONE);
    }

    /**
     * 裁剪照片
     *
     * @param path 照片的路径
     */
    public void startPhotoZoom(String path) {
        // Sets flagcrop to 1 only when both crop values are positive; otherwise nothing changes
        // and the photo view stays visible.
        if (cropheight>0&&cropwidth>0) {
            mCameraContainer.setVisibility(View.GONE);
            mPhotoView.setVisibility(View.GONE);
            initCropView(path);
            flagcrop = 1;
        }


    }

    private void initCropView(String path) {

        mCropImageView.setVisibility(View.VISIBLE);

        mCropImageView.setCropMode(CropImageView.CropMode.CUSTOM);

        mCropImageView.setCustomRatio(cropwidth, cropheight);

        // 设置外边框的显示方式
        mCropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);

        // 设置手柄角的显示方式
        mCropImageView.setHandleShowMode(CropImageView.ShowMode.NOT_SHOW);

        try {
            BitmapFactory.Options option=new BitmapFactory.Options();
            File file=new File(path);
            // Files over 2 MiB (2,097,152 bytes) are downsampled by the integer ratio of file size
            // to 2 MiB. A 5,000,000-byte file gives 2, so width and height are halved; a
            // 3,000,000-byte file gives 1, which means no reduction. BitmapFactory rounds
            // inSampleSize down to a power of two, so 7,000,000 bytes (ratio 3) decodes as 2.
            if(file.length()>1024*1024*2) {
                option.inSampleSize=(int)file.length()/(1024*1024*2);
                Log.d(TAG, "initCropView: "+option.inSampleSize);
            }

            Bitmap bitmap = BitmapFactory.decodeFile(path,option);

            // The crop view gets a rotated copy that matches the 90-degree preview, so the decoded
            // original is recycled. If decoding returns null, the rotation throws and the
            // exception is only logged, which leaves the crop view empty.
            mCropImageView.setImageBitmap(rotatePicture(bitmap, 90));
            if (!bitmap.isRecycled()) {
                bitmap.recycle();//记得释放资源，否则会内存溢出
            }
        } catch (Exception e) {
            Log.d(TAG, "onCreate: " + e.toString());
        }
    }

    /**
     * 旋转图片
     *
     * @param bitmap 原图
     * @param degree 旋转角度
     * @return 旋转后的图片
     */
    public static Bitmap rotatePicture(Bitmap bitmap, int degree) {
        // A positive degree turns the image clockwise; at 90 degrees width and height swap, so
        // 4000x3000 becomes 3000x4000. The final true makes createBitmap filter, which smooths the
        // rotated pixels.
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);//旋转90° 逆时针为（-）-90
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizeBitmap;
    }

    /**
     * 旋转图片并显示到控件上
     * @param img 显示的控件
     * @param rotate 旋转角度
     * @param uri 图片地址
     */
    private void rotate(SimpleDraweeView img, int rotate, Uri uri) {
        // Fresco applies this fixed angle when decoding for display; the file on disk is not
        // changed.
        RotationOptions rotationOptions = RotationOptions.forceRotation(rotate);
        ImageRequest build = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setRotationOptions(rotationOptions)
                .build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(build)
                .build();
        img.setController(controller);
    }

    /**
     * 选择得到的图片
     * @param url 图片地址
     */
    public void pickImageUrl(String url) {
        // Returns the path twice, as a one-item list under select_result and as a plain string
        // under EXTRA_RESULT, so a caller reading either key gets the same file.
        ArrayList<String> resultList = new ArrayList<String>();
        resultList.add(url);
        Intent intent = new Intent();
        intent.putExtra("select_result", resultList);
        intent.putExtra(EXTRA_RESULT, url);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Returns the current mPhotoPath under EXTRA_RESULT only, without the select_result list.
     */
    private void confirmState() {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, mPhotoPath);
        setResult(RESULT_OK, data);
        finish();
    }

    private void cancelState() {
        // Used by both cancel and exit; after this, onExitClicked also calls onBackPressed.
        setResult(RESULT_CANCELED);
        finish();
    }
}
