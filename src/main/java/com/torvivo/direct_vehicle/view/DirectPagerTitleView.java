/*
 * Pager title that always measures to a third of the width it was given.
 */
package com.torvivo.direct_vehicle.view;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

/**
 * 次票/周票/月票标题,三个标题平分传入的宽度
 */
public class DirectPagerTitleView extends ClipPagerTitleView {

    private int mWidth;

    public DirectPagerTitleView(Context context, int width) {
        super(context);
        // Integer division: 1080 gives 360 and 1000 gives 333.
        mWidth = width / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY overrides the width the parent offers, while the height spec passes through.
        super.onMeasure(MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
    }
}
