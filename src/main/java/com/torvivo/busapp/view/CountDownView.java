/*
 * A text countdown that shows "跳过" followed by the seconds left. Each second is driven by a
 * Handler posting mTick again, and the finish listener fires once the count reaches zero.
 */
package com.torvivo.busapp.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 闪屏页跳过按钮，显示倒计时秒数，倒计时结束回调 onFinishCount
 */
public class CountDownView extends TextView {

    private static final int COUNT_SECONDS = 3;
    private int mSeconds;
    private Handler mHandler = new Handler();
    private CountDownTimerListener mListener;

    /**
     * Counting from 3, the label reads 3, then 2 after one second and 1 after two; at the third
     * tick the count is 0, the label stays at 1 and onFinishCount fires.
     */
    private Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mSeconds--;
            if (mSeconds > 0) {
                setText("跳过 " + mSeconds);
                mHandler.postDelayed(this, 1000);
            } else if (mListener != null) {
                mListener.onFinishCount();
            }
        }
    };

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountDownTimerListener(CountDownTimerListener listener) {
        mListener = listener;
    }

    public void start() {
        // Any pending tick is removed first, so calling start again restarts the count instead of
        // running two countdowns.
        mHandler.removeCallbacks(mTick);
        mSeconds = COUNT_SECONDS;
        setText("跳过 " + mSeconds);
        if (mListener != null) {
            mListener.onStartCount();
        }
        mHandler.postDelayed(mTick, 1000);
    }

    public void stop() {
        // Removes the pending tick, so no further label change or finish callback happens.
        mHandler.removeCallbacks(mTick);
    }

    public interface CountDownTimerListener {
        void onStartCount();

        void onFinishCount();
    }
}
