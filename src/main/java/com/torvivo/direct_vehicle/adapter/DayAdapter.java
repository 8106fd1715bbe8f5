/*
 * Gives each day cell the selected or the normal background according to the CodeBean message
 * flag.
 */
package com.torvivo.direct_vehicle.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvivo.direct_vehicle.R;
import com.torvivo.direct_vehicle.bean.CodeBean;

import java.util.List;

public class DayAdapter extends BaseQuickAdapter<CodeBean, BaseViewHolder> {

    private Context mContext;

    public DayAdapter(int layoutResId, List data, Context mContext) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, CodeBean item) {
        // Setting the background in both branches keeps recycled views from showing an earlier
        // item's state.
        if (item.getMessage()){
            helper.setBackgroundRes(R.id.dayLin, R.drawable.day_sel_shape);
        }else {
            helper.setBackgroundRes(R.id.dayLin, R.drawable.day_shape);
        }
    }

}
