/*
 * Overlay that darkens everything outside a centre rectangle with semi-transparent black.
 */
package com.torvivo.busapp.framework.cordova.system.view.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 预览上的遮罩: 中间框外的部分变暗
 */
public class MaskView extends View {
    private final Paint paint = new Paint();
    private Rect centerRect;

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x99000000);
    }

    /**
     * 可在任意线程调用
     */
    public void setCenterRect(Rect rect) {
        centerRect = rect;
        // postInvalidate, not invalidate, is what allows calls from threads other than the UI
        // thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a rectangle is set.
        if (centerRect == null) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        // Four bands, full-width above and below, then left and right between the rectangle's top
        // and bottom, leave the rectangle clear and darken no pixel twice.
        canvas.drawRect(0, 0, w, centerRect.top, paint);
        canvas.drawRect(0, centerRect.bottom, w, h, paint);
        canvas.drawRect(0, centerRect.top, centerRect.left, centerRect.bottom, paint);
        canvas.drawRect(centerRect.right, centerRect.top, w, centerRect.bottom, paint);
    }
}
