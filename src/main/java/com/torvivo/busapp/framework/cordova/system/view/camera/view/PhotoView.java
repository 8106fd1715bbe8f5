/*
 * Overlay view that draws a white outline, four pixels wide, around the capture frame; the same
 * rectangle is used to crop the saved photo.
 */
package com.torvivo.busapp.framework.cordova.system.view.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 区域拍照的取景框: 预览中间的方框, 拍下的照片只保留框内的部分
 */
public class PhotoView extends View {
    private final Paint paint = new Paint();

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(0xFFFFFFFF);
    }

    /**
     * 取景框, 宽为视图的 4/5, 高为宽的 5/8, 居中
     */
    public Rect getFrameRect() {
        // Example: a 1000x1600 view gives w 800, h 500, left 100 and top 550; integer division
        // truncates each value.
        int w = getWidth() * 4 / 5;
        int h = w * 5 / 8;
        int left = (getWidth() - w) / 2;
        int top = (getHeight() - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The frame is recomputed on each draw, so it follows size changes.
        canvas.drawRect(getFrameRect(), paint);
    }
}
