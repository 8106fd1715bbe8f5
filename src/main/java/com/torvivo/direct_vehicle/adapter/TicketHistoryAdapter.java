/*
 * Binds each history row and makes it open TicketHistoryActivity. The ticket icon is set three
 * times, for day, week and then month. Each call replaces the previous one, so every row shows the
 * month icon whatever its CodeBean holds.
 */
package com.torvivo.direct_vehicle.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvivo.direct_vehicle.R;
import com.torvivo.direct_vehicle.activity.TicketHistoryActivity;
import com.torvivo.direct_vehicle.bean.CodeBean;

import java.util.List;

public class TicketHistoryAdapter extends BaseQuickAdapter<CodeBean, BaseViewHolder> {


    private Context mContext;

    private LinearLayout one;

    public TicketHistoryAdapter(int layoutResId, List data, Context mContext) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, CodeBean item) {

        helper.setImageResource(R.id.ticketIcon, R.mipmap.day_ticket_icon);

        helper.setImageResource(R.id.ticketIcon, R.mipmap.week_ticket_icon);


        helper.setImageResource(R.id.ticketIcon, R.mipmap.month_ticket_icon);

        // The Intent carries no extras, so TicketHistoryActivity gets no information about which
        // row was tapped.
        helper.setOnClickListener(R.id.item_all, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TicketHistoryActivity.class);
                mContext.startActivity(intent);
            }
        });

    }

}
