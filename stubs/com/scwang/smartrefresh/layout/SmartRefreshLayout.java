// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout), not served by any registry: a pull-to-refresh
// container with only the members this app calls. Pulling the content down past the header height starts a refresh.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreater sHeaderCreater;

    protected RefreshState mState = RefreshState.None;
    private RefreshHeader mHeader;
    private OnRefreshListener mRefreshListener;
    private boolean mEnableRefresh = true;
    private int mReboundDuration = 250;
    private float mHeaderMaxDragRate = 2.5f;
    private float mDownY;
    private final int mTouchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        sHeaderCreater = creater;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With no creator set, no header is added at all, whereas SmartRefreshLayout falls back to
        // its own default header.
        if (sHeaderCreater != null) {
            mHeader = sHeaderCreater.createRefreshHeader(getContext(), this);
            addView(mHeader.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mHeader.getView().setVisibility(GONE);
        }
    }

    private View getContent() {
        return getChildAt(getChildCount() - 1);
    }

    private int getHeaderHeight() {
        return mHeader != null && mHeader.getView().getHeight() > 0 ? mHeader.getView().getHeight() : getHeight() / 8 + 1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_MOVE && mEnableRefresh && mState == RefreshState.None) {
            View content = getContent();
            return e.getY() - mDownY > mTouchSlop && content != null && !content.canScrollVertically(-1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float offset = Math.min(Math.max(0, e.getY() - mDownY) / 2, getHeaderHeight() * mHeaderMaxDragRate);
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                moveContent(offset);
                setState(offset >= getHeaderHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState == RefreshState.ReleaseToRefresh) {
                    setState(RefreshState.Refreshing);
                    if (mRefreshListener != null) {
                        mRefreshListener.onRefresh(this);
                    }
                } else {
                    finishRefresh();
                }
                return true;
        }
        return true;
    }

    private void moveContent(float offset) {
        View content = getContent();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (mHeader != null) {
            mHeader.getView().setVisibility(offset > 0 ? VISIBLE : GONE);
        }
    }

    private void setState(RefreshState state) {
        if (mState != state) {
            RefreshState old = mState;
            mState = state;
            if (mHeader != null) {
                mHeader.onStateChanged(this, old, state);
            }
        }
    }

    @Override
    public RefreshLayout finishRefresh() {
        View content = getContent();
        if (content != null) {
            content.animate().translationY(0).setDuration(mReboundDuration).start();
        }
        if (mHeader != null) {
            mHeader.getView().setVisibility(GONE);
        }
        setState(RefreshState.None);
        return this;
    }

    public RefreshLayout finishLoadmore() {
        setState(RefreshState.None);
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public RefreshLayout setReboundDuration(int duration) {
        mReboundDuration = duration;
        return this;
    }

    public RefreshLayout setHeaderMaxDragRate(float rate) {
        mHeaderMaxDragRate = rate;
        return this;
    }

    /**
     * This stand-in has no load-more footer, so these only keep the caller's choice.
     */
    public RefreshLayout setEnableLoadmore(boolean enable) {
        // The argument is ignored here, while in SmartRefreshLayout it turns loading more by
        // pulling up on or off.
        return this;
    }

    /**
     * Ignored as well, while the library uses it to load more by itself once the content is
     * scrolled to its end.
     */
    public RefreshLayout setEnableAutoLoadmore(boolean enable) {
        return this;
    }
}
