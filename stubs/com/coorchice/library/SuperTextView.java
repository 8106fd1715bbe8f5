/*
 * Stand-in for CoorChice's SuperTextView (com.coorchice.library.SuperTextView): a TextView whose
 * background is filled with its solid colour.
 */
package com.coorchice.library;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuperTextView extends TextView {

    private final GradientDrawable mSolidDrawable = new GradientDrawable();

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperTextView setSolid(int solid) {
        mSolidDrawable.setColor(solid);
        setBackground(mSolidDrawable);
        return this;
    }
}
