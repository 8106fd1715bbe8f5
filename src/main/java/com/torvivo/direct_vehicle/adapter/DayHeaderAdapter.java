/*
 * Styles each day header cell from the CodeBean message flag. True gives the selected background
 * and the day_sel icon, and false gives the normal background and the day_nor icon. MonthAdapter
 * uses it for the 30-cell grid inside each month row.
 */
package com.torvivo.direct_vehicle.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvivo.direct_vehicle.R;
import com.torvivo.direct_vehicle.bean.CodeBean;

import java.util.List;

public class DayHeaderAdapter extends BaseQuickAdapter<CodeBean, BaseViewHolder> {


    private Context mContext;

    private LinearLayout one;

    public DayHeaderAdapter(int layoutResId, List data, Context mContext) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, CodeBean item) {
        // Reassigned on every bind, so the field only refers to the last bound row.
        one = (LinearLayout) helper.getView(R.id.item_all);
        if (item.getMessage()){
            one.setBackgroundResource(R.drawable.daysel_header_shape);
            helper.setImageResource(R.id.selIv, R.mipmap.day_sel);
        }else {
            one.setBackgroundResource(R.drawable.day_header_shape);
            helper.setImageResource(R.id.selIv, R.mipmap.day_nor);
        }
    }

}
