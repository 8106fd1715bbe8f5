/*
 * Shows a full-screen camera that CameraInterface opens on a worker thread; this activity is
 * passed as the CamOpenOverCallback, and its cameraHasOpened starts the preview. The phone_tag
 * extra picks the mode. TAG_CAMERA_GENERAL takes a whole picture. TAG_CAMERA_WITH_RECT draws an
 * 8560:5400 band across the middle of the screen and requests a picture of that band's size
 * converted to picture pixels. A result is returned through pickImageUrl, the PickerInterface
 * method; exit and back finish with RESULT_CANCELED.
 */
package com.torvivo.busapp.framework.cordova.system.view.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torvivo.busapp.R;

import java.util.ArrayList;

public class CameraPickActivity extends Activity
		implements CameraInterface.CamOpenOverCallback,PickerInterface {
	private static final String TAG = "YanZi";
	private Context mContext;
	CameraSurfaceView surfaceView = null;
	MaskView maskView = null;
	float previewRate = -1f;
	Button shutterBtn;
	Button exitBtn;
	//显示的“头像拍摄“尺寸
	int DST_CENTER_RECT_WIDTH = 243;
	//裁剪框的宽高比例
	private static final int MM_W=8560;//比例的宽
	private static final int MM_H=5400;//比例的高
	Point	rectPictureSize = null;
	//相机标记（拍照or头像登记）
	private int tag;
	//无图片/图片
	private static final int MODE_INIT = 0;
	private int mode = MODE_INIT;
	//全拍照/裁剪
	public static final int TAG_CAMERA_GENERAL  = 2;
	public static final int TAG_CAMERA_WITH_RECT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		// The mask band is as wide as the screen.
		DST_CENTER_RECT_WIDTH = DisplayUtil.getScreenMetrics(this).x;
		
		setContentView(R.layout.activity_camerapick);
		tag = getIntent().getIntExtra("phone_tag",TAG_CAMERA_GENERAL);
		
		initUI();
		initViewParams();
		
		Thread openThread = new Thread(){
			@Override
			public void run() {
				CameraInterface.getInstance(mContext).doOpenCamera(CameraPickActivity.this);
			}
		};
		openThread.start();
	}

	private void initUI(){
		surfaceView = (CameraSurfaceView)findViewById(R.id.camera_surfaceview);
		shutterBtn = (Button)findViewById(R.id.btn_shutter);
		exitBtn = (Button)findViewById(R.id.btn_exit);
		maskView = (MaskView)findViewById(R.id.view_mask);
		shutterBtn.setOnClickListener(new BtnListeners());
		exitBtn.setOnClickListener(new BtnListeners());
		
	}
	private void initViewParams(){
		ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
		Point p = DisplayUtil.getScreenMetrics(this);
		params.width = p.x;
		params.height = p.y;
		Log.i(TAG, "screen: w = "+p.x +" y = "+p.y);
		// Passed to doStartPreview once the camera is open.
		previewRate = DisplayUtil.getScreenRate(this); //默认全屏的比例预览  

		surfaceView.setLayoutParams(params);
	}
	
	
	@Override
	public void cameraHasOpened() {
		SurfaceHolder holder = surfaceView.getSurfaceHolder();
		try {
			// Pauses the calling thread for one second before starting the preview; an
			// interruption is ignored.
			Thread.sleep(1000);
		} catch (Exception e) {
		}
		CameraInterface.getInstance(mContext).doStartPreview(holder, previewRate);
		if(tag == TAG_CAMERA_WITH_RECT){
			if(maskView != null){
				// Example: a 1080-pixel-wide screen gives 1080*5400/8560 = 681 after integer
				// division, so the band is 1080x681.
				int rHeight = DST_CENTER_RECT_WIDTH * MM_H /MM_W;//头像的高
                Rect screenCenterRect = createCenterScreenRect(DST_CENTER_RECT_WIDTH, rHeight);
				maskView.setCenterRect(screenCenterRect);
			}
		}
	}
	
	private class BtnListeners implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_shutter:
				if(tag == TAG_CAMERA_WITH_RECT){//头像裁剪
					// Computed once, on the first shutter press, and reused for later shots.
					if( rectPictureSize == null){
						int rHeight = DST_CENTER_RECT_WIDTH * MM_H /MM_W;
						rectPictureSize = createCenterPictureRect(DST_CENTER_RECT_WIDTH, rHeight);
					}
					CameraInterface.getInstance(mContext).doTakePicture(rectPictureSize.x,rectPictureSize.y,CameraPickActivity.this);
				}else if(tag == TAG_CAMERA_GENERAL){//普通拍照
					// Any other phone_tag value makes the shutter do nothing.
					CameraInterface.getInstance(mContext).doTakePicture(CameraPickActivity.this);
				}
				break;
			case R.id.btn_exit:
				setResult(RESULT_CANCELED);
				finish();
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled on key down and consumed, so the default back handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * 把屏幕上的裁剪框尺寸换算成保存图片上的尺寸
	 * */
	private Point createCenterPictureRect(int w, int h){
		int wScreen = DisplayUtil.getScreenMetrics(this).x;
		int hScreen = DisplayUtil.getScreenMetrics(this).y;
		// Takes the width from the picture size's y and the height from its x. Example: screen
		// 1000x2000, picture size x=4000, y=3000, band 1000x630; the rates 3.0 and 2.0 give
		// 3000x1260.
		int wSavePicture = CameraInterface.getInstance(mContext).doGetPrictureSize().y;
		int hSavePicture = CameraInterface.getInstance(mContext).doGetPrictureSize().x;
		float wRate = (float)(wSavePicture)/(float)(wScreen);
		float hRate = (float)(hSavePicture)/(float)(hScreen);
		int wRectPicture = (int)( (float)w * wRate );
		int hRectPicture = (int)( (float)h * hRate );
		return new Point(wRectPicture , hRectPicture);
	}
	
	private Rect createCenterScreenRect(int w , int h){
		// Only y1 and y2 shape the result: the rect spans the full screen width and centres the
		// band's height vertically. On a 1080x1920 screen with h=681, y1 = 960-340 = 620 and y2 =
		// 1301.
		int x1 = DisplayUtil.getScreenMetrics(this).x / 2 - w / 2;
		int y1 = DisplayUtil.getScreenMetrics(this).y / 2 - h / 2;
		int x2 = x1 + w;
		int y2 = y1 + h;
		return new Rect(0,y1,DisplayUtil.getScreenMetrics(this).x,y2);
	}

	@Override
	public void pickImageUrl(String url) {
		// Unlike CameraActivity.pickImageUrl, this sets only the select_result list.
		ArrayList<String> resultList = new ArrayList<String>();
		resultList.add(url);
		Intent intent = new Intent();
		intent.putExtra("select_result", resultList);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
