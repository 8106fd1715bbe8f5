/*
 * Builds an order screen with a tag grid of 50 seat labels and a collapsible list of nine
 * stations. Tapping tags rebuilds label as a comma-joined string of the selected texts and splits
 * it into result. The TagAdapter's getView reads result and records matching positions in testSet,
 * which is handed back as the preselected set. The station list gets a fixed height of nine 24 dp
 * rows; clicking openStation hides that header and shows the list, and clicking any station swaps
 * them back.
 */
package com.torvivo.direct_vehicle.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torvivo.commom.utils.ViewUtil;
import com.torvivo.direct_vehicle.R;
import com.torvivo.direct_vehicle.adapter.StationAdapter;
import com.torvivo.direct_vehicle.bean.CodeBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class OrderDataActivity extends BaseDirectActivity {

    private RecyclerView mRecyclerView;
    private List<CodeBean> mList = new ArrayList<>();
    private StationAdapter mStationAdapter;
    private LinearLayout openStation;

    LinearLayout ticketLin;

    LayoutInflater mInflater;

    /**
     * Comma-joined texts of the currently selected tags, rebuilt from scratch on each selection
     * change.
     */
    private String label = "";

    TagFlowLayout mFlowLayout;
    /**
     * Texts for the 50 tags, indexed by tag position; selection positions are looked up here.
     */
    private List<String> dataBeanList = new ArrayList<>();
    /**
     * Split form of label; getView marks a tag when its text equals any entry here.
     */
    List<String> result = new ArrayList<>();
    /**
     * Positions found selected while building tag views; passed to setSelectedList after
     * setAdapter.
     */
    Set<Integer> testSet = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_data);
        BlackBar(true);
        mInflater = LayoutInflater.from(this);
        mFlowLayout = (TagFlowLayout)findViewById(R.id.id_flowlayout);
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Reset first so texts from an earlier selection don't carry over. An empty
                // selection leaves label empty, and split then yields a single empty string, so
                // result has size 1 and matches no tag.
                label = "";
                Iterator iter = selectPosSet.iterator();
                // 遍历set集合，拼接成逗号分隔的字符串
                while (iter.hasNext()) {
                    // The first text goes in without a leading comma and later ones are prefixed
                    // with one, so selecting positions 0 and 1 gives "<text0>,<text1>".
                    if ("".equals(label)){
                        label += dataBeanList.get((int) iter.next());
                    }else {
                        label += "," + dataBeanList.get((int) iter.next());
                    }
                }
                // Arrays.asList returns a fixed-size view over the split array.
                result = Arrays.asList(label.split(","));
                // 保存已选择的元素
                mFlowLayout.getAdapter().setSelectedList(selectPosSet);
            }
        });
        // Positions where i % 4 == 1 (1, 5, 9, ... 49) get the first label form and the rest get
        // the second; each text ends in its index, so all 50 texts differ.
        for (int i = 0; i < 50; i++) {
            if (i % 4 == 1) {
                dataBeanList.add("座号座号" + i);
            } else {
                dataBeanList.add("座位" + i);
            }
        }

        mFlowLayout.setAdapter(new TagAdapter<String>(dataBeanList) {

            @Override
            public View getView(FlowLayout parent, int position, String bean) {

                // Inflated with attachToRoot false so the TagFlowLayout adds the view itself.
                TextView tv = (TextView) mInflater.inflate(R.layout.tag_item,
                        mFlowLayout, false);
                tv.setText(bean);
                /**
                 * 初始化条目时 判断集合中是否存在即可
                 */
                if (result.size()>0){
                    for (int i = 0; i<result.size(); i++){
                        if (dataBeanList.get(position).equals(result.get(i))) {
                            testSet.add(position);
                            tv.setTextColor(getResources().getColor(R.color.directWhite));
                        }
                    }
                }else {
                    tv.setTextColor(getResources().getColor(R.color.directWhite));

                }
                return tv;
            }
        });

        // result is still empty at this point, so no position has been added to testSet by
        // matching.
        mFlowLayout.getAdapter().setSelectedList(testSet);

        ticketLin = (LinearLayout) this.findViewById(R.id.ticketLin);

        mRecyclerView = (RecyclerView) this.findViewById(R.id.recycler_week);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
        layoutParams.weight = -1;
        // Nine rows of 24 dp each, matching the nine entries added below; if 24 dp converts to 48
        // px, the list is 432 px tall.
        layoutParams.height = ViewUtil.dp2px(this, 24) * 9;
        mRecyclerView.setLayoutParams(layoutParams);
        for (int i = 0; i < 9; i++) {
            CodeBean codeBean = new CodeBean();
            codeBean.setErrCode(i + "");
            codeBean.setMessage(false);
            mList.add(codeBean);
        }
        // Starts with null data; setNewData after setAdapter supplies the nine entries.
        mStationAdapter = new StationAdapter(R.layout.station_item, null, this);
        mRecyclerView.setAdapter(mStationAdapter);
        mStationAdapter.setNewData(mList);

        // openStation and the station list act as a toggle pair: after either click exactly one of
        // them is visible.
        openStation = (LinearLayout) this.findViewById(R.id.openStation);
        openStation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStation.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        });
        mStationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openStation.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        });
    }
}
