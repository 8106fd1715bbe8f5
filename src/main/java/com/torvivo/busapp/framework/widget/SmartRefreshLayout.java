/*
 * Refresh layout with fixed defaults applied by every constructor: load-more and auto load-more
 * off, a 300 ms rebound, and a header that can be dragged up to three times its height. The static
 * init() sets SmartRefreshHeader as the default header, and complete() ends whichever of refresh
 * or load-more is running.
 */
package com.torvivo.busapp.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public class SmartRefreshLayout extends com.scwang.smartrefresh.layout.SmartRefreshLayout {

    /**
     * Sets a process-wide default, so call it before layouts are built; any layout given no header
     * of its own then creates a SmartRefreshHeader.
     */
    public static void init() {
        setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new SmartRefreshHeader(context);
            }
        });
    }

    public SmartRefreshLayout(Context context) {
        super(context);
        initView(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        setReboundDuration(300);
        setEnableAutoLoadmore(false);
        setEnableLoadmore(false);
        setHeaderMaxDragRate(3);
    }

    /**
     * In the Loading state it ends load-more; in any other state, refreshing or not, it calls
     * finishRefresh.
     */
    public void complete() {
        if (mState == RefreshState.Loading) {
            finishLoadmore();
        } else {
            finishRefresh();
        }
    }

    private boolean mDispatchWebviewEvent;

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        return mDispatchWebviewEvent ? super.dispatchTouchEvent(e) : super.dispatchTouchEvent(e);
    }
}
