/*
 * Extends the Cordova system WebView to report each scroll step as a delta to one optional
 * callback. The page uses this to show or hide its menu bar.
 */
package com.torvivo.busapp.framework.widget;

import android.content.Context;
import android.util.AttributeSet;

import org.apache.cordova.engine.SystemWebView;

/**
 * 页面 WebView: 滚动时回调, 用于显示/隐藏菜单条
 */
public class CustomWebView extends SystemWebView {
    private OnScrollChangedCallback mOnScrollChangedCallback;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) {
            // Positions are turned into deltas; for example, a top of 300 after 250 gives dy = 50,
            // which is positive when the content scrolls toward its end.
            mOnScrollChangedCallback.onScroll(l - oldl, t - oldt);
        }
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        mOnScrollChangedCallback = callback;
    }

    public interface OnScrollChangedCallback {
        void onScroll(int dx, int dy);
    }
}
