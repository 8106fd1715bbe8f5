/*
 * Lists CodeBean rows under a DayHeader that is given five entries, and caches one row list per
 * entry in the inherited ticketDay map. The view is inflated once and kept, and loadData then
 * wires the list, adapter, header and listeners and ends with refresh. refresh resets the cache; a
 * selection through DayCallback either builds rows with getDay or copies cached ones; loadMore
 * appends rows to the selected entry's cache. mList, handed to the adapter, is rebuilt in place
 * before each notifyDataSetChanged.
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
import com.torvivo.direct_vehicle.adapter.DayAdapter;
import com.torvivo.direct_vehicle.bean.CodeBean;
import com.torvivo.direct_vehicle.callback.DayCallback;
import com.torvivo.direct_vehicle.header.DayHeader;

import java.util.ArrayList;
import java.util.List;

public class DayFragment extends BaseFragment {

    private List<CodeBean> dayList = new ArrayList<>();
    private List<CodeBean> mList = new ArrayList<>();
    private Boolean first = false;
    private DayAdapter dayAdapter;
    private View view;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout lin_nowifi;
    private LinearLayout lin_nodata;
    private TextView wifi_again;
    View dayHeader;
    private String keyString;
    /**
     * Number of rows getDay builds for an entry that is not cached yet; it starts at 3 and only
     * setData changes it.
     */
    int curPage = 3;

    @Override
    public View initView() {
        // The view is kept when the fragment's view is recreated, so loadData and its listeners
        // run only for the first inflation, and later calls return the same view.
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
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // An empty list counts as being at the top (0); once scrolled down, the first
                // child's top is below zero, which disables swipe-to-refresh so a downward drag
                // scrolls the list instead.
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
        dayHeader = DayHeader.getHeaderView(getContext(), null, mRecyclerView);
        dayAdapter.addHeaderView(dayHeader);
        DayHeader.selDayListener(new DayCallback() {
            @Override
            public void sel(String title) {
                keyString = title;
                // A null value means the key was only inserted by refresh, or never seen, so
                // getDay builds its rows; otherwise the cached list is copied into mList and stays
                // intact. The cast holds because every stored list is created as an ArrayList.
                if (get(keyString) == null) {
                    mSwipeRefreshLayout.setRefreshing(true);
                    getDay(keyString);
                } else {
                    mList.clear();
                    mList.addAll((ArrayList<CodeBean>) get(keyString));
                    dayAdapter.notifyDataSetChanged();
                }
            }
        });
        dayAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears the flag on every row and sets it on the clicked one, so exactly one row
                // is marked.
                for (int j = 0; j < mList.size(); j++) {
                    mList.get(j).setMessage(false);
                }
                mList.get(position).setMessage(true);
                dayAdapter.notifyDataSetChanged();
            }
        });

        mSwipeRefreshLayout.setRefreshing(true);
        refresh();
    }

    private void getDay(String title) {
        mList.clear();
        // Rows go into a separate list for the cache, because caching mList itself would let the
        // next mList.clear() empty the entry. With curPage at 3 the rows get codes "0", "1" and
        // "2".
        List<CodeBean> item = new ArrayList<>();
        for (int i = 0; i < curPage; i++) {
            CodeBean codeBean = new CodeBean();
            codeBean.setErrCode(i + "");
            codeBean.setMessage(false);
            item.add(codeBean);
        }
        mList.addAll(item);
        updata(title, item);
        dayAdapter.notifyDataSetChanged();
        // getDay runs synchronously, so the spinner that the selection callback turned on stops
        // within the same call.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void refresh() {
        // Drops every cached entry, then inserts the five header keys "0" to "4" as null
        // placeholders; only key "0" gets the three starting rows, so selecting any other entry
        // first goes through getDay.
        mList.clear();
        dayList.clear();
        removeAll();
        List<CodeBean> day = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            CodeBean codeBean = new CodeBean();
            codeBean.setErrCode(i + "");
            codeBean.setMessage(false);
            day.add(codeBean);
        }
        mList.addAll(day);
        for (int i = 0; i < 5; i++) {
            CodeBean codeBean = new CodeBean();
            codeBean.setErrCode(i + "");
            codeBean.setMessage(false);
            dayList.add(codeBean);
            insert(codeBean.getErrCode());
        }
        if (dayList.size() > 0) {
            keyString = dayList.get(0).getErrCode();
            dayList.get(0).setMessage(true);
            updata(keyString, day);
        }
        DayHeader.setHeaderView(getContext(), dayList);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void loadMore() {
        List<CodeBean> item = new ArrayList<>();
        // Copies the current rows and appends five more with codes "0" to "4", so a three-row
        // entry grows to eight. The copy is cached under keyString before mList is cleared and
        // refilled, so the cache and the shown list stay separate objects.
        item.addAll(mList);
        for (int i = 0; i < 5; i++) {
            CodeBean codeBean = new CodeBean();
            codeBean.setErrCode(i + "");
            codeBean.setMessage(false);
            item.add(codeBean);
        }
        mList.clear();
        updata(keyString, item);
        mList.addAll(item);
        dayAdapter.notifyDataSetChanged();
        dayAdapter.loadMoreEnd();
    }

    private void setData(boolean isRefresh, List data) {
        // A refresh resets curPage to 2 and replaces the adapter data; otherwise curPage is
        // incremented and non-empty data is appended. Fewer than five items, say three, ends
        // loading, while five or more leaves it open.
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
        dayAdapter = new DayAdapter(R.layout.day_item, null, getContext());
        dayAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        });
        mRecyclerView.setAdapter(dayAdapter);
    }

    private void initRefreshLayout() {
        // A pull rebuilds everything through refresh, which also discards all cached entries.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }
}
