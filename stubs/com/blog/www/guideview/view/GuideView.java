// Stand-in for the GuideView overlay library (com.blog.www.guideview), not served by any registry: only the members this
// app calls. It covers the activity with a dimmed layer and an "open" button; the button calls the listener, any tap
// closes the overlay.
package com.blog.www.guideview.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

public class GuideView extends FrameLayout {

    public interface OnOpenClickListener {
        void openClick();
    }

    private final Activity activity;
    private OnOpenClickListener listener;

    public GuideView(Activity activity, String rectInfo) {
        super(activity);
        this.activity = activity;
        setBackgroundColor(0x99000000);
        setContentDescription(rectInfo);
        Button open = new Button(activity);
        open.setText("立即开通");
        open.setTextColor(Color.WHITE);
        open.setBackgroundColor(0xFF1E88E5);
        open.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.openClick();
                }
            }
        });
        addView(open, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnOpenClickListener(OnOpenClickListener listener) {
        this.listener = listener;
    }

    public void showGuideView() {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
