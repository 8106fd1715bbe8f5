/*
 * Shows nine fixed CodeBean rows, with codes "0" to "8", in a CheAdapter list under an
 * AdvertisementHeader that is given an image address. initView inflates the layout, finds the
 * views, fills mList and checks it for the noTicket view. initData, which BaseFragment calls from
 * onActivityCreated after onCreateView, styles the refresh layout, sets up the adapter, listeners
 * and header and hands mList to the adapter. initData uses the views that initView found, so the
 * two must run in that order. A pull only stops the spinner.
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
import com.torvivo.direct_vehicle.adapter.CheAdapter;
import com.torvivo.direct_vehicle.bean.CodeBean;
import com.torvivo.direct_vehicle.header.AdvertisementHeader;

import java.util.ArrayList;
import java.util.List;

public class ThroughTrainsController extends BaseFragment {

    private CheAdapter mHomeAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout lin_nowifi;
    private LinearLayout lin_nodata;
    private LinearLayout noTicket;
    private TextView wifi_again;
    private List<CodeBean> mList = new ArrayList<>();
    private List<CodeBean> list = new ArrayList<>();
    private RecyclerView mRecyclerView;

    @Override
    public View initView() {
        // A new view is inflated on every call and the view fields are reassigned to it.
        View view = View.inflate(mContext, R.layout.layout1, null);
        noTicket = (LinearLayout) view.findViewById(R.id.noTicket);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        for (int i = 0; i < 9; i++) {
            CodeBean mhedetailBean = new CodeBean();
            mhedetailBean.setErrCode(i + "");
            mhedetailBean.setMessage(false);
            mList.add(mhedetailBean);
        }
        // The check runs right after the rows are added, so here the size is 9 and noTicket keeps
        // the visibility it has in the layout.
        if (mList.size() == 0) {
            noTicket.setVisibility(View.VISIBLE);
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
                // An empty list counts as the top; swipe-to-refresh is enabled only while the
                // first child's top is not above the list's top edge, so a downward drag further
                // down the list scrolls it instead.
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
        mHomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mRecyclerView);
        mHomeAdapter.setNewData(mList);
        // The header view is created for mRecyclerView and added to the adapter before
        // AdvertisementHeader.setHeaderView receives the image address.
        advertisementHeader = AdvertisementHeader.getHeaderView(getContext(), null, mRecyclerView);
        mHomeAdapter.addHeaderView(advertisementHeader);
        AdvertisementHeader.setHeaderView(getContext(), "http://img.redocn.com/sheji/20141219/zhongguofengdaodeliyizhanbanzhijing_3744115.jpg");
        mSwipeRefreshLayout.setRefreshing(false);
    }

    int curPage = 2;

    private void loadMore() {

    }

    private void setData(boolean isRefresh, List data) {
        // A refresh resets curPage to 2 and replaces the adapter data; otherwise curPage is
        // incremented and non-empty data is appended. Fewer than five items ends loading, while
        // five or more leaves it open.
        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            curPage = 2;
            mHomeAdapter.setNewData(data);
        } else {
            curPage++;
            if (size > 0) {
                mHomeAdapter.addData(data);
            }
        }

        if (data.size() < 5) {
            mHomeAdapter.loadMoreEnd();
        } else {
            mHomeAdapter.loadMoreComplete();
        }
    }

    View advertisementHeader;

    private void initAdapter() {
        // Rows use the direct_line_item layout; the adapter starts with null data and gets mList
        // in initData.
        mHomeAdapter = new CheAdapter(R.layout.direct_line_item, null, getContext());
        mHomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

            }
        });
        mRecyclerView.setAdapter(mHomeAdapter);
    }

    View homeStarHeader;
    View homeBoutiqueHeader;
    View homeChoicenessHeader;
    View homeGuanggaoHeader;
    View homeArrondiHeader;
    View homeNavHeader;
    View banView;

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
