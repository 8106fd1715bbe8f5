/*
 * Draws one day cell whose look follows the CodeBean's message flag. When it is true the cell gets
 * the selected background and the day_sel icon; when it is false it gets the normal background and
 * the day_nor icon.
 */
package com.torvivo.direct_vehicle.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvivo.direct_vehicle.R;
import com.torvivo.direct_vehicle.bean.CodeBean;

import java.util.List;

public class WeekHeaderAdapter extends BaseQuickAdapter<CodeBean, BaseViewHolder> {
    private Context mContext;

    private LinearLayout itemAll;

    public WeekHeaderAdapter(int layoutResId, List data, Context context) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CodeBean item) {
        itemAll = helper.getView(R.id.item_all);
        // A null message throws on unboxing, so every bean needs it set first.
        if(item.getMessage()){
            itemAll.setBackgroundResource(R.drawable.daysel_header_shape);
            helper.setImageResource(R.id.selIv,R.mipmap.day_sel);
        }else{
            itemAll.setBackgroundResource(R.drawable.day_header_shape);
            helper.setImageResource(R.id.selIv,R.mipmap.day_nor);
        }
    }
}
