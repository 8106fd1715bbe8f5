/*
 * Renders day cells. A selected DateBean gets the main fill with white text, and any other gets
 * the normal-date fill with main-colored text. The label is the day and the week joined by six
 * spaces.
 */
package com.torvivo.direct_vehicle.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.coorchice.library.SuperTextView;
import com.torvivo.direct_vehicle.R;
import com.torvivo.direct_vehicle.bean.DateBean;

import java.util.List;

public class DateAdapter extends BaseQuickAdapter<DateBean, BaseViewHolder> {

    private Context mContext;
    /**
     * Holds only the view from the latest bind; convert overwrites it for every row.
     */
    private SuperTextView textDate;

    public DateAdapter(int layoutResId, List data, Context mContext) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, DateBean item) {
        textDate = (SuperTextView) helper.getView(R.id.textDate);
        // Both branches set fill and text color, so a recycled view never keeps the previous
        // item's highlight.
        if (item.getSelDay()){
            textDate.setSolid(mContext.getResources().getColor(R.color.directMain));
            textDate.setTextColor(mContext.getResources().getColor(R.color.directWhite));
        }else {
            textDate.setSolid(mContext.getResources().getColor(R.color.norDate));
            textDate.setTextColor(mContext.getResources().getColor(R.color.directMain));
        }
        textDate.setText(item.getDay() + "      " + item.getWeek());
    }
}
