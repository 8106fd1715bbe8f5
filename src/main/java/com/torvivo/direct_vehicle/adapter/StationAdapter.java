/*
 * Binds nothing per row: convert is empty, so each row shows its inflated layout unchanged.
 */
package com.torvivo.direct_vehicle.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvivo.direct_vehicle.bean.CodeBean;

import java.util.List;

public class StationAdapter extends BaseQuickAdapter<CodeBean, BaseViewHolder> {

    private Context mContext;

    private LinearLayout one;

    public StationAdapter(int layoutResId, List data, Context mContext) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    /**
     * Rows stay identical whatever CodeBean they hold.
     */
    @Override
    protected void convert(BaseViewHolder helper, CodeBean item) {
    }
}
