/*
 * Launches the image-picking screens for a Cordova plugin through startActivityForResult, so their
 * results come back to that plugin under the given request code. doPhotoPick shows an action sheet
 * offering the camera or the album. Choosing one calls takePhotoByArea or selectFromAlbum with the
 * caller's request code and size; dismissing the sheet without a choice reports a user-cancel
 * error. takePhotoByArea opens the camera screen only when the camera check passes, and otherwise
 * shows a permission dialog. viewImageList opens a viewer for the given paths.
 */
package com.torvivo.busapp.framework.cordova.system;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.torvivo.busapp.framework.cordova.FailedResponse;
import com.torvivo.busapp.framework.cordova.system.view.album.MultiImageSelectorActivity;
import com.torvivo.busapp.framework.cordova.system.view.camera.CameraActivity;
import com.torvivo.busapp.framework.cordova.system.view.camera.CameraPickActivity;
import com.torvivo.busapp.framework.cordova.system.view.camera.DisplayUtil;
import com.torvivo.busapp.framework.cordova.system.view.image.PhotoViewActivity;
import com.torvivo.busapp.framework.utils.IntentUtils;
import com.torvivo.busapp.framework.widget.ActionSheetDialog;
import com.torvivo.busapp.framework.widget.ApplyPermissionDialog;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;

public class PhotoPicker {
    public static final int PHOTO_REQUEST_CAMERA = 2;
    public static final int PHOTO_REQUEST_GALLERY = 3;
    /**
     * Zero means no size: selectFromAlbum adds crop extras only when width and height are both
     * positive.
     */
    public static final int DEFAULT_PHOTO_HEIGHT = 0;
    public static final int DEFUALT_PHOTO_WIDTH = 0;
    public static final String VIEW_IMAGE_LIST = "VIEW_IMAGE_LIST";
    public final static String EXTRA_RESULT = "select_result";
    public final static String TAKE_PHOTO_HEIGHT = "TAKE_PHOTO_HEIGHT";
    public final static String TAKE_PHOTO_WIDTH = "TAKE_PHOTO_WIDTH";
    public PhotoPicker(){

    }
    public void doPhotoPick(final CordovaInterface cordova, final CordovaPlugin plugin, final int requestCode, final int maxSelect,
                           final int width, final int height, final CallbackContext callbackContext){
        String from_photo = "从手机相册获取";
        String from_camera = "打开照相机";
        // A one-element array lets the final-captured listeners record whether a sheet item was
        // chosen before the dialog was dismissed.
        final  boolean[] flagpicture = {false};
        ActionSheetDialog dialog = new ActionSheetDialog(cordova.getActivity())
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(from_camera, ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                flagpicture[0] = true;
                                // The camera path always passes flag 1, so width and height travel
                                // as a crop size rather than a resolution.
                                takePhotoByArea(cordova,plugin,callbackContext,requestCode,width,height,1);
                            }
                        })
                .addSheetItem(from_photo, ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                flagpicture[0] = true;
                                selectFromAlbum(cordova,plugin,requestCode,maxSelect,width,height);
                            }
                        });
        if(dialog!=null){
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(Object o) {
                    // Reports a cancel only when no item set the flag, for example after a touch
                    // outside the sheet, which setCanceledOnTouchOutside(true) allows.
                    if(!flagpicture[0]){
                        callbackContext.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));
                    }
                }
            });
            dialog.show();
        }
    }
    /**
     * Opens the camera pick screen; its result returns to plugin under requestCode.
     */
    public  void selectFromCamera(CordovaInterface cordova, CordovaPlugin plugin, int requestCode){
        Intent intent=new Intent(cordova.getActivity(), CameraPickActivity.class);//跳转的界面
        intent.putExtra("phone_tag", 2);
        cordova.startActivityForResult(plugin,intent, requestCode);

    }

    public  void selectFromAlbum(CordovaInterface cordova, CordovaPlugin plugin, int requestCode,  int maxSelected, int width, int height){
        Intent pickintent = new Intent(cordova.getActivity(),MultiImageSelectorActivity.class);
        // Below API 19 the action is GET_CONTENT, otherwise OPEN_DOCUMENT; the intent still names
        // MultiImageSelectorActivity explicitly.
        if (Build.VERSION.SDK_INT < 19) {
            pickintent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            pickintent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        // Crop extras apply only to single selection with both sizes positive: maxSelected 1 at
        // 300x300 crops, while maxSelected 9 ignores the size.
        if(width>0&&height>0&&maxSelected==1){
            pickintent.putExtra("CUT_WIDTH", width);
            pickintent.putExtra("CUT_HEIGHT", height);
        }
        pickintent.putExtra("max_select_count",maxSelected);
        pickintent.addCategory(Intent.CATEGORY_OPENABLE);
        pickintent.setType("image/*");
        cordova.startActivityForResult(plugin, pickintent, requestCode);
    }
    /**
     * 启动照相机区域拍照
     */
    public void takePhotoByArea(CordovaInterface cordova, CordovaPlugin plugin,CallbackContext callbackContext,
                                int requestCode,int width, int height, int flag) {
        // When this check fails, no camera screen is started and the permission dialog appears
        // instead.
        boolean isCameraCanUse = DisplayUtil.cameraIsCanUse();
        if(isCameraCanUse) {
            Intent intent = new Intent(cordova.getActivity(),CameraActivity.class);
            // Flag 1 sends width and height as a crop size; any other flag sends them as
            // resolution under the TAKE_PHOTO_* keys.
            if(flag==1) { //照相机裁减大小
                intent.putExtra("CROP_WIDTH", width);
                intent.putExtra("CROP_HEIGHT", height);
            }else{ //照相机分辨率大小
                intent.putExtra(TAKE_PHOTO_WIDTH,width);
                intent.putExtra(TAKE_PHOTO_HEIGHT,height);
            }
            cordova.startActivityForResult(plugin,intent,requestCode);
        } else {
            final ApplyPermissionDialog dialog = new ApplyPermissionDialog(cordova.getActivity());
            // requestWindowFeature must be called before the dialog is shown, so it comes first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            //取消按钮
            dialog.setOnCancelListenner(new ApplyPermissionDialog.OnCancelListenner() {
                @Override
                public void onCancelClick() {
                    dialog.dismiss();
                }
            });
            //设置按钮
            dialog.setOnSettingListenner(new ApplyPermissionDialog.OnSettingListenner() {
                @Override
                public void onSettingClick() {
                    new IntentUtils(cordova.getActivity()).jumpPermissionPage();
                    dialog.dismiss();
                }
            });
            dialog.show();
            // The error is sent right after show without waiting for a button, so the callback is
            // already finished whichever button the user presses.
            callbackContext.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));
        }
    }
    public  void viewImageList(CordovaInterface cordova,CordovaPlugin plugin,int requestCode,String[] imagepaths) {
        Intent intent = new Intent(cordova.getActivity(), PhotoViewActivity.class);
        Bundle bundle = new Bundle();
        // The paths travel under the VIEW_IMAGE_LIST key for the viewer screen to read.
        bundle.putStringArray(VIEW_IMAGE_LIST,imagepaths);
        intent.putExtras(bundle);
        cordova.startActivityForResult(plugin,intent,requestCode);
    }

}
