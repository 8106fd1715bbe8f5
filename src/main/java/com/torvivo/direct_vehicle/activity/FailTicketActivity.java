/*
 * Shows a pull-to-refresh list of ticket rows under a dark status bar. onCreate fills mList with
 * nine placeholder CodeBean entries and hands them to a TicketAdapter. It ties the swipe layout to
 * the list's scroll position, so pull-to-refresh can only start when the list is at its top. No
 * refresh or load-more work is wired in: the spinner is switched off once and the load-more
 * callback does nothing.
 */
package com.torvivo.direct_vehicle.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torvivo.direct_vehicle.R;
import com.torvivo.direct_vehicle.adapter.TicketAdapter;
import com.torvivo.direct_vehicle.bean.CodeBean;

import java.util.ArrayList;
import java.util.List;

public class FailTicketActivity extends BaseDirectActivity {

    /**
     * Nine placeholder rows built in onCreate; the adapter takes this list as its data through
     * setNewData.
     */
    private List<CodeBean> mList = new ArrayList<>();

    private TicketAdapter mHomeAdapter;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fail_ticket);
        BlackBar(true);

        mSwipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe);
        mRecyclerView = (RecyclerView) this.findViewById(R.id.recycler_view);

        // Entries get codes "0" to "8" and a false flag; TicketAdapter's convert reads neither, so
        // every row looks the same.
        for (int i = 0; i < 9; i++) {
            CodeBean codeBean = new CodeBean();
            codeBean.setErrCode(i + "");
            codeBean.setMessage(false);
            mList.add(codeBean);
        }

        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Uses the top of the first attached child. Once it scrolls above the list's top
                // edge the value turns negative and pull-to-refresh is disabled, so a downward
                // drag scrolls the list back instead of refreshing. With no children the value is
                // 0 and refresh stays enabled.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                0 : recyclerView.getChildAt(0).getTop();
                mSwipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Built with null data and filled by setNewData below; passing this as context lets row
        // clicks start TicketDataActivity.
        mHomeAdapter = new TicketAdapter(R.layout.ticket_item, null, this);
        // Passing mRecyclerView binds load-more to this list; the empty callback means reaching
        // the end requests nothing.
        mHomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
            }
        }, mRecyclerView);
        mHomeAdapter.setNewData(mList);
        mSwipeRefreshLayout.setRefreshing(false);
        mRecyclerView.setAdapter(mHomeAdapter);
    }
}
