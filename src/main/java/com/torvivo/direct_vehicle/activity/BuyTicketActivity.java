/*
 * Ticket purchase screen that shows a list of nine placeholder CodeBean entries in a RecyclerView
 * whose height is fixed to fit them. createUI must run after setContentView because it looks up
 * its views in activity_buy_ticket.
 */
package com.torvivo.direct_vehicle.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.torvivo.commom.utils.ViewUtil;
import com.torvivo.direct_vehicle.R;
import com.torvivo.direct_vehicle.adapter.StationAdapter;
import com.torvivo.direct_vehicle.bean.CodeBean;

import java.util.ArrayList;
import java.util.List;

//购票页面
public class BuyTicketActivity extends BaseDirectActivity{
    LinearLayout ticketLin;
    private List<CodeBean> mList = new ArrayList<>();
    private StationAdapter mStationAdapter;
    private RecyclerView mRecyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_ticket);
        createUI();
    }

    private void createUI() {
        ticketLin = (LinearLayout)findViewById(R.id.ticketLin);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_week);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
        linearParams.weight = -1;
        // The height is nine times ViewUtil.dp2px(this, 24), one share per entry added below, so
        // the list is sized for those nine rather than by the layout file.
        linearParams.height = ViewUtil.dp2px(this,24)*9;
        mRecyclerView.setLayoutParams(linearParams);
        for (int a = 0;a<9;a++){
            CodeBean codeBean = new CodeBean();
            // The entries carry error codes "0" to "8", each with a message flag of false.
            codeBean.setErrCode(""+a);
            codeBean.setMessage(false);
            mList.add(codeBean);
        }
        // The adapter starts with null data and receives mList through setNewData.
        mStationAdapter = new StationAdapter(R.layout.station_item, null,this);
        mRecyclerView.setAdapter(mStationAdapter);
        mStationAdapter.setNewData(mList);
    }
}
