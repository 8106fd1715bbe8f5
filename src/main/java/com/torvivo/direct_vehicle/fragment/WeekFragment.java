/*
 * Shows the week list: a pull-to-refresh RecyclerView of nine placeholder CodeBean rows through a
 * WeekAdapter, with a WeekHeader view above the rows. initView inflates the layout, keeps the
 * views and fills mList. initData uses those views and that list, so it needs initView first.
 * initData wires the scroll, refresh and load-more listeners, shows the rows, and then attaches
 * the header. The header comes from WeekHeader.getHeaderView, which builds it hidden, and is made
 * visible by WeekHeader.setHeaderView. setData holds the paging rule used when pages are replaced
 * or appended.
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
import com.torvivo.direct_vehicle.adapter.WeekAdapter;
import com.torvivo.direct_vehicle.bean.CodeBean;
import com.torvivo.direct_vehicle.header.WeekHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 周
 */
public class WeekFragment extends BaseFragment {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private WeekAdapter dayAdapter;
    /**
     * Placeholder rows built in initView and shown by initData.
     */
    private List<CodeBean> mList = new ArrayList<>();
    private List<CodeBean> list = new ArrayList<>();
    View weekHeader;

    private LinearLayout lin_nodata, lin_nowifi;
    private TextView wifi_again;


    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_day, null);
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
                    // Holds the pixel offset of the first attached child's top edge; it goes
                    // negative once that row is partly scrolled above the list.
                    firstVisibleItemPosition = recyclerView.getChildAt(0).getTop();
                }
                // Refresh is enabled only while that top is at or below zero offset, e.g. -40
                // disables it, so a downward swipe away from the top scrolls instead of
                // refreshing.
                mSwipeRefreshLayout.setEnabled(firstVisibleItemPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // Must come before the listener below, because dayAdapter is created in initAdapter.
        initAdapter();
        initRefreshLayout();
        // This registration, tied to mRecyclerView, replaces the empty listener from initAdapter
        // and sends requests to loadMore.
        dayAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mRecyclerView);

        dayAdapter.setNewData(mList);
        // WeekHeader keeps this view in a static field, and setHeaderView works on it, so this
        // call must come first.
        weekHeader = WeekHeader.getHeaderView(getContext(), null, mRecyclerView);
        dayAdapter.addHeaderView(weekHeader);
        // WeekHeader only tests the string for emptiness, so any non-empty value fills the
        // header's nine-item strip and makes the header visible.
        WeekHeader.setHeaderView(getContext(), "http://img.redocn.com/sheji/20141219/zhongguofengdaodeliyizhanbanzhijing_3744115.jpg");

        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * 加载更多数据
     */
    private void loadMore() {
        // Every load-more request ends paging at once, so no rows are ever appended after the
        // first nine.
        dayAdapter.loadMoreEnd();
    }

    /**
     * Page counter kept by setData: a refresh resets it to 2 and each appended page adds one.
     */
    int curPage = 2;

    private void setData(boolean isRefresh, List data) {
        // A null page counts as zero rows.
        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            curPage = 2;
            dayAdapter.setNewData(data);
        } else {
            curPage++;
            if (size > 0) {
                dayAdapter.addData(data);
            }
        }
        // Five rows count as a full page: 4 rows end load-more, while 5 or more leave it open for
        // the next request.
        if (size < 5) {
            dayAdapter.loadMoreEnd();
        } else {
            dayAdapter.loadMoreComplete();
        }

    }

    /**
     * init dayAdapter
     */
    private void initAdapter() {
        // Starts with no rows; initData supplies them.
        dayAdapter = new WeekAdapter(R.layout.week_item, null, getContext());
        dayAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

            }
        });
        mRecyclerView.setAdapter(dayAdapter);
    }

    /**
     * init refresh layout
     */
    private void initRefreshLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh only hides the spinner; nothing is reloaded.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

}
