/*
 * Binds each CodeBean row to a collapsible panel and fills that row's nested RecyclerView with a
 * seven-column grid of day cells. The row's Boolean message decides whether ticketLin is shown.
 * Tapping ticketOpen flips that flag and asks the adapter to rebind, so the visibility change
 * takes effect in the next convert call. The nested grid's data come from the single mList field,
 * which each bind clears, refills with seven placeholder beans and passes to a new
 * DayHeaderAdapter.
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

public class WeekAdapter extends BaseQuickAdapter<CodeBean, BaseViewHolder> {

    /**
     * One list is shared by every row: each bind clears it and hands this same instance to that
     * row's new DayHeaderAdapter.
     */
    private List<CodeBean> mList =new ArrayList<>();
    private Context mContext;
    private RecyclerView recycler_week;
    private TextView ticketOpen;
    private DayHeaderAdapter mHomeAdapter;
    private LinearLayout ticketLin;
    private LinearLayout oneLin;

    public WeekAdapter(int layoutResId, List data, Context context) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CodeBean item) {
        recycler_week = helper.getView(R.id.recycler_week);
        ticketOpen = helper.getView(R.id.ticketOpen);
        ticketLin = helper.getView(R.id.ticketLin);
        // message is unboxed here, so it must be set before binding or this throws.
        if(item.getMessage()){
            ticketLin.setVisibility(View.VISIBLE);
        }else{
            ticketLin.setVisibility(View.GONE);
        }
        ticketOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the flag alone changes nothing on screen; the rebind below reruns
                // convert, which reads it.
                item.setMessage(!(item.getMessage()));
                notifyDataSetChanged();
            }
        });
        GridLayoutManager manager = new GridLayoutManager(mContext, 7);
        recycler_week.setLayoutManager(manager);
        //模拟一些假数据
        mList.clear();
        // Seven entries, errCode "0" to "6", all unselected, one per grid column.
        for (int i = 0; i < 7; i++) {
            CodeBean bean = new CodeBean();
            bean.setErrCode(""+i);
            bean.setMessage(false);
            mList.add(bean);
        }
        mHomeAdapter = new DayHeaderAdapter(R.layout.day_header_item,mList,mContext);
        recycler_week.setAdapter(mHomeAdapter);
    }
}
