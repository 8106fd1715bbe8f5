/*
 * A RecyclerView whose height is capped at 210 dp: it measures as usual, then replaces only the
 * height when the measured one is larger, keeping the width.
 */
package com.torvivo.busapp.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.torvivo.commom.utils.ViewUtil;

public class UpRecyclerView extends RecyclerView {

    /**
     * Kept so onMeasure can convert the 210 dp limit to pixels for this screen's density.
     */
    Context context;

    public UpRecyclerView(Context context) {
        super(context);
        this.context = context;
    }

    public UpRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public UpRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Heights at or below the limit keep the normal measurement; only taller results are
        // clipped.
        if (height > ViewUtil.dp2px(context,210)) {
            setMeasuredDimension(width, ViewUtil.dp2px(context,210));
        }
    }
}
