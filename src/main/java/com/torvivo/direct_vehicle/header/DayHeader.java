/*
 * Builds a header that holds a horizontal RecyclerView of day items, with all of its state in
 * static fields, so only one header is live at a time. getHeaderView inflates the header hidden
 * and keeps both views. selDayListener stores the callback. setHeaderView binds a new adapter to
 * the given list and shows the header. A tap reports the item's error code through the callback
 * and marks only that item selected. The needed order is getHeaderView, then selDayListener, then
 * setHeaderView.
 */
package com.torvivo.direct_vehicle.header;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torvivo.direct_vehicle.R;
import com.torvivo.direct_vehicle.adapter.DayHeaderAdapter;
import com.torvivo.direct_vehicle.bean.CodeBean;
import com.torvivo.direct_vehicle.callback.DayCallback;

import java.util.List;

/**
 * 天
 */

public class DayHeader {

    static View view;
    static Context mContext;
    static RecyclerView recyclerView;
    private static DayHeaderAdapter mHomeAdapter;

    /**
     * Must be set through selDayListener before any item is tapped, since the click handler calls
     * it without a null check.
     */
    static DayCallback listener;

    //创建header头
    public static View getHeaderView(Context mContext, String banner, RecyclerView recyclerViews) {
        view = LayoutInflater.from(mContext).inflate(R.layout.day_header, (ViewGroup) recyclerViews.getParent(), false);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(
                DayHeader.mContext);
        //设置布局管理器
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager1);
        view.setVisibility(View.GONE);
        return view;
    }

    public static void selDayListener(DayCallback back) {
        listener=back;
    }

    //更新header内容
    public static void setHeaderView(Context mContext, List<CodeBean> data) {
        // Stored before initView, because the new adapter is built with this context.
        DayHeader.mContext = mContext;
        initView(data);
        // Only null hides the header; an empty list still shows it.
        if (data!=null) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private static void initView(List<CodeBean> mList) {
        // A new adapter replaces the previous one on every call, and it shares the caller's list,
        // so the selection flags set below change the caller's CodeBeans.
        mHomeAdapter = new DayHeaderAdapter(R.layout.day_header_item, mList, mContext);
        mHomeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The error code is turned into a String and reported before the selection flags
                // change.
                listener.sel(mList.get(position).getErrCode()+"");
                // Single selection: every flag is cleared and only the tapped one is set, e.g.
                // tapping position 3 after position 1 leaves only item 3 true;
                // notifyDataSetChanged then redraws every item.
                for (int i = 0; i <mList.size() ; i++) {
                    mList.get(i).setMessage(false);
                }
                mList.get(position).setMessage(true);
                mHomeAdapter.notifyDataSetChanged();
            }
        });

        recyclerView.setAdapter(mHomeAdapter);
    }
}
