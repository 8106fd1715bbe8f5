/*
 * Cordova plugin with three actions. Two return a QR code string built by EncodingHandler from the
 * given text, and one launches an in-app scanning activity. Scanning is asynchronous: scanQRCode
 * stores the callback, and onActivityResult later answers it with the scanned text or an error. If
 * the camera cannot be used, a permission dialog is shown and the call fails at once with
 * USER_CANCEL_ERROR.
 */
package com.torvivo.busapp.framework.cordova.barcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.view.Window;

import com.alibaba.fastjson.JSON;
import com.google.zxing.WriterException;
import com.torvivo.busapp.framework.cordova.EasySWCordovaPlugin;
import com.torvivo.busapp.framework.cordova.FailedResponse;
import com.torvivo.busapp.framework.cordova.barcodescanner.decoding.EncodingHandler;
import com.torvivo.busapp.framework.cordova.system.view.camera.DisplayUtil;
import com.torvivo.busapp.framework.utils.IntentUtils;
import com.torvivo.busapp.framework.widget.ApplyPermissionDialog;

import org.apache.cordova.CallbackContext;

/**
 * This calls out to the barcode scanner and returns the result.
 */
public class BarcodeScanner extends EasySWCordovaPlugin {

    public static final String ACT_SCAN = "scanQRCode";
    public static final String ACT_ENCODE = "encodeQRCode";
    public static final String ACT_EXENCODE = "exencodeQRCode";

    /**
     * Set by scanQRCode and read by onActivityResult to answer the pending scan.
     */
    CallbackContext callbackContext;
    /**
     * Matched in onActivityResult to pick out this plugin's scan result.
     */
    public static final int REQUEST_CODE = 0x10;

    private static final String SCAN_INTENT = "com.phonegap.plugins.barcodescanner.SCAN";

    public BarcodeScanner() {
    }

    @Override
    public void pluginInitialize() {
        registerMethod(ACT_SCAN, "scanQRCode");
        registerMethod(ACT_ENCODE, "encodeQRCode");
        registerMethod(ACT_EXENCODE, "exencodeQRCode");
    }

    /**
     * A width of zero or less falls back to 330. The margin argument is fixed at 0, unlike in
     * exencodeQRCode. The returned string reaches JavaScript as a plain success value.
     */
    public String encodeQRCode(String data, int width) throws WriterException {
        if (width <= 0) {
            width = 330;
        }
        String pic = EncodingHandler.createQRCodeEx(data, width, 0);
        return pic;
    }


    public String exencodeQRCode(String data, int width, int whitewidth) throws WriterException {
        if (width <= 0) {
            width = 330;
        }

        // whitewidth is passed through unchecked, while width gets the same 330 fallback.
        String pic = EncodingHandler.createQRCodeEx(data, width, whitewidth);
        return pic;
    }

    /**
     * Returns void and takes a CallbackContext, so execute sends nothing itself; every reply comes
     * from here or from onActivityResult.
     */
    public void scanQRCode(CallbackContext callbackContext) {
        if (DisplayUtil.cameraIsCanUse()) {
            this.callbackContext = callbackContext;
            Intent intentScan = new Intent(SCAN_INTENT);
            intentScan.addCategory(Intent.CATEGORY_DEFAULT);
            // Limiting the intent to this app's package keeps another installed app from answering
            // the scan action.
            intentScan.setPackage(cordova.getActivity().getApplicationContext().getPackageName());
            this.cordova.startActivityForResult(this, intentScan, REQUEST_CODE);
        } else {
            final ApplyPermissionDialog dialog = new ApplyPermissionDialog(cordova.getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setOnCancelListenner(new ApplyPermissionDialog.OnCancelListenner() {
                @Override
                public void onCancelClick() {
                    dialog.dismiss();
                }
            });
            dialog.setOnSettingListenner(new ApplyPermissionDialog.OnSettingListenner() {
                @Override
                public void onSettingClick() {
                    IntentUtils intentUtils = new IntentUtils(BarcodeScanner.this.cordova.getActivity());
                    intentUtils.jumpPermissionPage();
                    dialog.dismiss();
                }
            });
            dialog.show();
            // The error is sent right after the dialog appears, so JavaScript is not kept waiting
            // on the user's choice.
            callbackContext.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));
        }

    }


    /**
     * Called when the barcode scanner intent completes.
     *
     * @param requestCode The request code originally supplied to startActivityForResult(),
     *                    allowing you to identify who this result came from.
     * @param resultCode  The integer result code returned by the child activity through its setResult().
     * @param intent      An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results with other request codes, or results arriving before any scan was started, are
        // ignored.
        if (requestCode == REQUEST_CODE && this.callbackContext != null) {
            if (resultCode == Activity.RESULT_OK) {
                // The success payload is the "result" string extra set by the scanning activity.
                String code = intent.getStringExtra("result");
                this.callbackContext.success(code);

            } else if (resultCode == Activity.RESULT_CANCELED) {
                callbackContext.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));
            } else {
                // Any result code other than OK or CANCELED is reported as SCAN_FAILURE.
                FailedResponse failed = new FailedResponse("SCAN_FAILURE", "扫码失败");
                callbackContext.error(JSON.toJSONString(failed));
            }
        }
    }
}
