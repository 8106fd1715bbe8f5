/*
 * Shows a pull-to-refresh list of nine placeholder CodeBean rows through a TicketHistoryAdapter.
 * initView inflates the layout, keeps the swipe layout and RecyclerView, and fills mList. initData
 * uses those views and that list, so it needs initView to have run first. initData then creates
 * the adapter, wires the scroll, refresh and load-more listeners, and hands mList to the adapter.
 * setData holds the paging rule: a refresh replaces the rows and resets curPage, a later page
 * appends rows, and fewer than five rows end load-more.
 */
package com.torvivo.direct_vehicle.fragment;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torvivo.direct_vehicle.R;
import com.torvivo.direct_vehicle.adapter.TicketHistoryAdapter;
import com.torvivo.direct_vehicle.bean.CodeBean;

import java.util.ArrayList;
import java.util.List;

public class TicketPurchaseRecordController extends BaseFragment {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private TicketHistoryAdapter mHomeAdapter;
    /**
     * Placeholder rows built in initView and shown by initData.
     */
    private List<CodeBean> mList = new ArrayList<>();
    private List<CodeBean> list = new ArrayList<>();
    View homeNavHeader, homeBoutiqueHeader, homeArrondiHeader, homePublicHeader, homeGuanggaoHeader, homeChoicenessHeader, homeStarHeader,banView;

    private LinearLayout lin_nodata, lin_nowifi;
    private TextView wifi_again;


    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.layout1, null);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Nine rows with error codes "0" to "8", each with its message flag false.
        for (int i = 0; i < 9; i++) {
            CodeBean codeBean = new CodeBean();
            codeBean.setErrCode("" + i);
            codeBean.setMessage(false);
            mList.add(codeBean);
        }
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int firstVisibleItemPosition = 0;
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    // Holds the pixel offset of the first attached child's top edge, not a
                    // position; it turns negative once that row is partly scrolled off, e.g. -30.
                    firstVisibleItemPosition = recyclerView.getChildAt(0).getTop();
                }
                // Pull-to-refresh is allowed only while the first child's top is at or below the
                // list's top, so a downward swipe mid-list scrolls instead of refreshing; an empty
                // list keeps 0 and stays enabled.
                mSwipeRefreshLayout.setEnabled(firstVisibleItemPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // Must run before the listener below, because mHomeAdapter is created in initAdapter.
        initAdapter();
        initRefreshLayout();
        // This listener, registered together with mRecyclerView, replaces the empty one from
        // initAdapter and routes load-more requests to loadMore.
        mHomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mRecyclerView);

        mHomeAdapter.setNewData(mList);
        // Makes sure no refresh spinner is showing once the first rows are in.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * 加载更多数据
     */
    private void loadMore() {
    }
    /**
     * Page counter kept by setData: a refresh resets it to 2 and each appended page adds one.
     */
    int curPage = 2;
    private void setData(boolean isRefresh, List data) {
        // A null page counts as zero rows, so it takes the loadMoreEnd branch below.
        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            curPage = 2;
            mHomeAdapter.setNewData(data);
        } else {
            // Advances even when the page is empty.
            curPage++;
            if (size > 0) {
                mHomeAdapter.addData(data);
            }
        }
        // Five is the full-page threshold: a page of 3 rows calls loadMoreEnd and no further pages
        // are requested, while 5 or more calls loadMoreComplete so the next scroll to the bottom
        // asks again.
        if (size < 5) {
            mHomeAdapter.loadMoreEnd();
        } else {
            mHomeAdapter.loadMoreComplete();
        }

    }

    /**
     * init mHomeAdapter
     */
    private void initAdapter() {
        // Starts with no rows; initData supplies them with setNewData.
        mHomeAdapter = new TicketHistoryAdapter(R.layout.ticket_history_item, null, getContext());
        // Placeholder listener, replaced when initData registers the one that calls loadMore.
        mHomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

            }
        });
        mRecyclerView.setAdapter(mHomeAdapter);
    }

    /**
     * init refresh layout
     */
    private void initRefreshLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh only stops the spinner at once; no rows are reloaded.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

}
