/*
 * WebView that clips everything it draws to a rounded rectangle the size of the view.
 */
package com.torvivo.busapp.framework.cordova.system.view.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 圆角 WebView, 弹出窗口(WindowActivity)中显示网页
 */
public class CircleWebView extends WebView {
    private final float radius;
    private final Path path = new Path();

    public CircleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 10dp converted to pixels, for example 30px at density 3.
        radius = 10 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // The rectangle is offset by the scroll position because the canvas is already scrolled
        // during onDraw; this keeps the corners fixed on screen.
        path.addRoundRect(new RectF(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight()),
                radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
