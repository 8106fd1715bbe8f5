/*
 * Renders month rows, each holding a collapsible ticket section and a seven-column grid of day
 * cells. Each CodeBean's message flag decides whether ticketLin is shown, and tapping ticketOpen
 * flips that flag and redraws the whole list. Every bind rebuilds a shared list of 30 unselected
 * entries and attaches a new DayHeaderAdapter to the row's grid.
 */
package com.torvivo.direct_vehicle.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvivo.direct_vehicle.R;
import com.torvivo.direct_vehicle.bean.CodeBean;

import java.util.ArrayList;
import java.util.List;

public class MonthAdapter extends BaseQuickAdapter<CodeBean, BaseViewHolder> {

    /**
     * Shared by every row: each bind clears and refills it, and the DayHeaderAdapter created in
     * that bind receives this same list.
     */
    private List<CodeBean> mList = new ArrayList<>();

    private Context mContext;

    private DayHeaderAdapter mHomeAdapter;

    private RecyclerView   recycler_week;

    private TextView       ticketOpen;

    private LinearLayout   ticketLin;

    private LinearLayout   one;

    public MonthAdapter(int layoutResId, List data, Context mContext) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, CodeBean item) {

        recycler_week = (RecyclerView) helper.getView(R.id.recycler_week);
        ticketOpen = (TextView) helper.getView(R.id.ticketOpen);
        ticketLin = (LinearLayout) helper.getView(R.id.ticketLin);
        if (item.getMessage()) {
            ticketLin.setVisibility(View.VISIBLE);
        } else {
            ticketLin.setVisibility(View.GONE);
        }

        ticketOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the item in place; notifyDataSetChanged rebinds all rows, which also
                // rebuilds every day grid.
                item.setMessage(!item.getMessage());
                notifyDataSetChanged();
            }
        });

        // With seven columns, the 30 cells fill four full rows plus two cells on a fifth.
        GridLayoutManager manager = new GridLayoutManager(mContext, 7);
        recycler_week.setLayoutManager(manager);

        mList.clear();
        // Entries get codes "0" to "29" and are all unselected, so each grid shows 30 cells in the
        // normal style.
        for (int i = 0; i < 30; i++) {
            CodeBean codeBean = new CodeBean();
            codeBean.setErrCode(i + "");
            codeBean.setMessage(false);
            mList.add(codeBean);
        }
        mHomeAdapter = new DayHeaderAdapter(R.layout.day_header_item, mList, mContext);
        recycler_week.setAdapter(mHomeAdapter);

    }
}
