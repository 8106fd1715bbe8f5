/*
 * Shows nine fixed CodeBean rows, with codes "0" to "8", in a MonthAdapter list under a
 * MonthHeader that is given an image address. As in DayFragment, the view is inflated once and
 * kept, so loadData builds the rows and wires the adapter and listeners only for the first
 * inflation. A pull-to-refresh only stops the spinner, and a load-more request at once reports the
 * end of the list.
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
import com.torvivo.direct_vehicle.adapter.MonthAdapter;
import com.torvivo.direct_vehicle.bean.CodeBean;
import com.torvivo.direct_vehicle.header.MonthHeader;

import java.util.ArrayList;
import java.util.List;

public class MonthFragment extends BaseFragment {

    private List<CodeBean> mList = new ArrayList<>();
    private Boolean first = false;
    private MonthAdapter dayAdapter;
    private View view;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout lin_nowifi;
    private LinearLayout lin_nodata;
    private TextView wifi_again;
    private List<CodeBean> list = new ArrayList<>();
    int curPage = 2;

    @Override
    public View initView() {
        // A later onCreateView returns the kept view without calling loadData, so the nine rows
        // are not appended to mList a second time.
        if (view == null) {
            view = View.inflate(mContext, R.layout.fragment_day, null);
            first = true;
        } else {
            first = false;
        }
        if (first) {
            loadData();
        }
        return view;
    }

    private void loadData() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        for (int i = 0; i < 9; i++) {
            CodeBean mhedetailBean = new CodeBean();
            mhedetailBean.setErrCode(i + "");
            mhedetailBean.setMessage(false);
            mList.add(mhedetailBean);
        }
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // An empty list counts as the top; swipe-to-refresh is enabled only while the
                // first child's top is not above the list's top edge.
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
        initAdapter();
        initRefreshLayout();
        dayAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mRecyclerView);
        dayAdapter.setNewData(mList);
        // The header view is created for mRecyclerView and added to the adapter before
        // MonthHeader.setHeaderView receives the image address.
        monthHeader = MonthHeader.getHeaderView(getContext(), null, mRecyclerView);
        dayAdapter.addHeaderView(monthHeader);
        MonthHeader.setHeaderView(getContext(), "http://img.redocn.com/sheji/20141219/zhongguofengdaodeliyizhanbanzhijing_3744115.jpg");
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void loadMore() {
        // No further page is built, so the list stays at its nine rows.
        dayAdapter.loadMoreEnd();
    }

    private void setData(boolean isRefresh, List data) {
        // A refresh resets curPage to 2 and replaces the adapter data; otherwise curPage is
        // incremented and non-empty data is appended. Fewer than five items ends loading, while
        // five or more leaves it open.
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

        if (data.size() < 5) {
            dayAdapter.loadMoreEnd();
        } else {
            dayAdapter.loadMoreComplete();
        }
    }

    private void initAdapter() {
        // Rows use the week_item layout; the adapter starts with null data and gets mList in
        // loadData.
        dayAdapter = new MonthAdapter(R.layout.week_item, null, getContext());
        dayAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

            }
        });
        mRecyclerView.setAdapter(dayAdapter);
    }

    View monthHeader;

    private void initRefreshLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Nothing is reloaded on a pull; the spinner is just stopped.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
