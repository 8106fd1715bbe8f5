/*
 * Gives each row the same one-way ticket tag image and makes the whole row open
 * DirectDataActivity; the CodeBean item is not read.
 */
package com.torvivo.direct_vehicle.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvivo.direct_vehicle.R;
import com.torvivo.direct_vehicle.activity.DirectDataActivity;
import com.torvivo.direct_vehicle.bean.CodeBean;

import java.util.List;

public class CheAdapter extends BaseQuickAdapter<CodeBean, BaseViewHolder> {


    private Context mContext;

    private LinearLayout one;

    /**
     * mContext builds and starts the Intent on each row click.
     */
    public CheAdapter(int layoutResId, List data, Context mContext) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, CodeBean item) {

        helper.setImageResource(R.id.ticketTag, R.mipmap.ticket_one_way_tag);
        // The listener is set on every bind and replaces the one left from the view's previous
        // item.
        helper.setOnClickListener(R.id.item_all, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DirectDataActivity.class);
                mContext.startActivity(intent);
            }
        });
    }
}
