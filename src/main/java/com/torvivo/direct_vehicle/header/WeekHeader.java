/*
 * Builds a week header holding a horizontal RecyclerView of nine selectable items, keeping the
 * view, context, adapter and items in static fields. getHeaderView inflates the header and leaves
 * it hidden. setHeaderView saves the context, regenerates the items and adapter, and shows the
 * header only for a non-empty banner. Tapping an item leaves exactly that one selected.
 * setHeaderView works on the stored view, so getHeaderView has to be called before it.
 */
package com.torvivo.direct_vehicle.header;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torvivo.direct_vehicle.R;
import com.torvivo.direct_vehicle.adapter.WeekHeaderAdapter;
import com.torvivo.direct_vehicle.bean.CodeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 周
 */

public class WeekHeader {

    static View view;
    static Context mContext;
    private static WeekHeaderAdapter mHomeAdapter;
    /**
     * A single static list reused across calls; the active adapter reads its rows from it.
     */
    private static  List<CodeBean> mList=new ArrayList<>();
    static ImageView advertisementIv;

    //创建header头
    public static View getHeaderView(Context mContext, String banner, RecyclerView recyclerViews) {
        // The inner RecyclerView is not looked up here; each setHeaderView call finds it through
        // initView.
        view = LayoutInflater.from(mContext).inflate(R.layout.day_header, (ViewGroup) recyclerViews.getParent(), false);
        view.setVisibility(View.GONE);
        return view;
    }

    //更新header内容
    public static void setHeaderView(Context mContext, String banner) {
        // Saved before initView, because the layout manager and adapter take this context.
        WeekHeader.mContext = mContext;
        initView();
        // banner must be non-null and matters only through isEmpty; the items are regenerated
        // before this check either way.
        if (!banner.isEmpty()) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private static void initView() {
        // Searches the stored header view, which exists only after getHeaderView.
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(
                mContext);
        //设置布局管理器
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager1);

        // Emptied before refilling so repeated calls keep nine items rather than growing by nine
        // each time.
        mList.clear();
        // Codes "0" through "8", each starting unselected.
        for (int i = 0; i < 9; i++) {
            CodeBean codeBean=new CodeBean();
            codeBean.setErrCode(i+"");
            codeBean.setMessage(false);
            mList.add(codeBean);
        }
        // Each call swaps in a new adapter that reads the same static list.
        mHomeAdapter = new WeekHeaderAdapter(R.layout.day_header_item, mList, mContext);
        mHomeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Single selection: every flag is reset and then the tapped position alone is set,
                // e.g. tapping item 2 then item 7 leaves only item 7 true; notifyDataSetChanged
                // redraws all items.
                for (int i=0;i<mList.size();i++){
                    mList.get(i).setMessage(false);
                }
                mList.get(position).setMessage(true);
                mHomeAdapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(mHomeAdapter);

    }
}
