/*
 * Binds each ticket row and makes the whole row open TicketDataActivity. convert sets the type
 * icon, name color and name text three times, for day, week and month in turn. Each call
 * overwrites the one before, so every row ends up with the month icon, month color and month text.
 * The CodeBean item is not read.
 */
package com.torvivo.direct_vehicle.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvivo.direct_vehicle.R;
import com.torvivo.direct_vehicle.activity.TicketDataActivity;
import com.torvivo.direct_vehicle.bean.CodeBean;

import java.util.List;

public class TicketAdapter extends BaseQuickAdapter<CodeBean, BaseViewHolder> {


    private Context mContext;

    private LinearLayout one;

    public TicketAdapter(int layoutResId, List data, Context mContext) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, CodeBean item) {
        helper.setImageResource(R.id.ticketType, R.mipmap.day_ticket_icon);
        helper.setTextColor(R.id.ticketName, mContext.getResources().getColor(R.color.colorday));
        helper.setText(R.id.ticketName, "日票");

        helper.setImageResource(R.id.ticketType, R.mipmap.week_ticket_icon);
        helper.setTextColor(R.id.ticketName, mContext.getResources().getColor(R.color.colorweek));
        helper.setText(R.id.ticketName, "周票");

        helper.setImageResource(R.id.ticketType, R.mipmap.month_ticket_icon);
        helper.setTextColor(R.id.ticketName, mContext.getResources().getColor(R.color.colormonth));
        helper.setText(R.id.ticketName, "月票");

        // A fresh listener is set on each bind; it starts TicketDataActivity without passing
        // anything about the row.
        helper.setOnClickListener(R.id.item_all, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TicketDataActivity.class);
                mContext.startActivity(intent);
            }
        });
    }
}
