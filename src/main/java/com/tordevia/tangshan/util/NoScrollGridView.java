/*
 * GridView that lays out at the full height of its content instead of scrolling, so it can sit
 * inside another scrolling container. A listener can take the touches that land outside every
 * item.
 */
package com.tordevia.tangshan.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 不滚动的 GridView，点到空白处时通知
 */
public class NoScrollGridView extends GridView {

    private OnTouchInvalidPositionListener listener;

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a very large size makes the grid measure all of its rows. The shift
        // keeps the value inside the bits MeasureSpec keeps for the size.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only touches that hit no item go to the listener, and its return value becomes this
        // method's result. With no listener set, every touch goes to GridView as usual.
        if (listener != null && pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
            return listener.onTouchInvalidPosition(ev.getActionMasked());
        }
        return super.onTouchEvent(ev);
    }

    public interface OnTouchInvalidPositionListener {
        /**
         * Gets the masked action code, such as ACTION_DOWN or ACTION_UP, not the event itself.
         */
        boolean onTouchInvalidPosition(int motionEvent);
    }
}
