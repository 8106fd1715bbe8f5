/*
 * Scans QR codes from the live camera preview and returns the first decoded text to the caller.
 * onCreate limits the shared reader to QR_CODE and installs a full-screen SurfaceView. onResume
 * opens the camera and starts feeding preview frames, and surfaceCreated attaches the preview once
 * the surface exists. Each frame is binarized and decoded; the first success is put in the result
 * intent and the activity finishes, while onPause detaches the callbacks and releases the camera
 * so it is reopened on the next resume.
 */
package com.torvivo.busapp.framework.cordova.barcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫码页面(com.phonegap.plugins.barcodescanner.SCAN): 识别相机预览中的二维码,
 * 以 "result" 返回其内容; 返回键取消
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Intent extra key that holds the decoded text in a RESULT_OK result.
     */
    public static final String EXTRA_RESULT = "result";

    /**
     * Holds the open camera between onResume and onPause and is null otherwise, which
     * surfaceCreated and onPause both check.
     */
    Camera camera;
    /**
     * Reused for every frame; its hints are set once in onCreate and its state is reset after each
     * attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // With only QR_CODE allowed, other barcode types in view are never reported.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        reader.setHints(hints);
        SurfaceView surfaceView = new SurfaceView(this);
        // The activity receives the surface lifecycle callbacks so the preview can be bound once
        // the surface appears.
        surfaceView.getHolder().addCallback(this);
        setContentView(surfaceView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open() with no id opens the first back-facing camera.
        camera = Camera.open();
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before stopping so no frame is delivered against a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Nulling the field makes surfaceCreated and a second onPause skip the released
            // camera.
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The surface can appear before or after onResume, so the preview is bound only when a
            // camera is open.
            if (camera != null) {
                camera.setPreviewDisplay(holder);
            }
        } catch (IOException e) {
            // Finishing without setResult leaves RESULT_CANCELED, which the caller sees as a
            // cancel.
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The buffer is laid out at the camera's preview size; in the default NV21 format the
        // luminance plane comes first, which is what PlanarYUVLuminanceSource reads.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop is the whole frame and false means no mirroring, e.g. a 640x480 preview gives a
        // 640x480 luminance source.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            // decodeWithState throws a ReaderException when no QR code is found, so only a
            // successful decode reaches the result lines.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            Intent intent = new Intent();
            intent.putExtra(EXTRA_RESULT, result.getText());
            setResult(RESULT_OK, intent);
            // finish() leads to onPause, which detaches the preview callback so no second result
            // is sent.
            finish();
        } catch (ReaderException e) {
            // 本帧未识别, 等待下一帧
        } finally {
            // Runs after both success and failure so each frame starts with a clean reader.
            reader.reset();
        }
    }
}
