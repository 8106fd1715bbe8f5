/*
 * SurfaceView used as the camera preview target; it only exposes its holder for binding the
 * preview.
 */
package com.torvivo.busapp.framework.cordova.system.view.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 相机预览的 SurfaceView, 相机由 CameraInterface 打开
 */
public class CameraSurfaceView extends SurfaceView {

    /**
     * The two-argument constructor is the one used when the view is inflated from an XML layout.
     */
    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SurfaceHolder getSurfaceHolder() {
        return getHolder();
    }
}
