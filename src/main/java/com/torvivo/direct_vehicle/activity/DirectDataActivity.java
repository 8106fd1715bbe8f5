/*
 * Detail screen for a line with three ticket pages ("次票", "周票", "月票") in a NoScrollViewPager, a
 * MagicIndicator tab strip bound to that pager, a collapsible station list, and a button leading
 * to TicketDataActivity. onCreate builds these in order: dark status-bar icons, the pager and its
 * adapter, the indicator, then the station list of nine placeholder entries. Tapping the
 * openStation row swaps it for the list, and tapping a list entry swaps back, so the two views
 * alternate.
 */
package com.torvivo.direct_vehicle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torvivo.commom.utils.ViewUtil;
import com.torvivo.direct_vehicle.R;
import com.torvivo.direct_vehicle.adapter.StationAdapter;
import com.torvivo.direct_vehicle.bean.CodeBean;
import com.torvivo.direct_vehicle.fragment.TicketFragmentAdapter;
import com.torvivo.direct_vehicle.view.DirectPagerTitleView;
import com.torvivo.direct_vehicle.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class DirectDataActivity extends BaseDirectActivity{

    private TextView buyTicket;
    private MagicIndicator magicIndicator;
    private TicketFragmentAdapter ticketFragmentAdapter;
    private NoScrollViewPager mViewPager;
    private View ceshi;
    private int magicWidth = 0;
    private LinearLayout openStation;
    private RecyclerView mRecyclerView;
    private StationAdapter mStationAdapter;
    private List<CodeBean> mList = new ArrayList<>();
    private static final String[] CHANNELS = new String[]{"次票", "周票", "月票"};
    /**
     * Backs both the TicketFragmentAdapter pages and the indicator titles, so their count and
     * order match.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);
    LinearLayout ticketLin;
    private Boolean aaa = true;
    //Handler
    public static Handler mHandler;
    private LinearLayout.LayoutParams linearParams;

    public void getDataHandler(){

        // mHandler is static and so is shared by every instance of this activity. It stays null
        // until getDataHandler runs, and each call replaces it with a handler whose handleMessage
        // only calls super.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

            }
        };

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_data);
        // This runs after BaseDirectActivity.onCreate, so its flags override the ones fullScreen
        // set.
        BlackBar(true);

        ticketFragmentAdapter = new TicketFragmentAdapter(getSupportFragmentManager(),mDataList);
        mViewPager = (NoScrollViewPager)findViewById(R.id.view_pager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setAdapter(ticketFragmentAdapter);
        // mViewPager must be assigned before initMagicIndicator, because the tab clicks and
        // ViewPagerHelper.bind there use it.
        initMagicIndicator();
        ticketLin = (LinearLayout)findViewById(R.id.ticketLin);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_week);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
        linearParams.weight = -1;
        // The height is fixed to nine times ViewUtil.dp2px(this, 24), matching the nine entries
        // added below.
        linearParams.height = ViewUtil.dp2px(this,24)*9;
        mRecyclerView.setLayoutParams(linearParams);
        for (int a = 0;a<9;a++){
            CodeBean codeBean = new CodeBean();
            codeBean.setErrCode(""+a);
            codeBean.setMessage(false);
            mList.add(codeBean);
        }
        // The adapter starts with null data and gets mList through setNewData.
        mStationAdapter = new StationAdapter(R.layout.station_w_item, null,this);
        mRecyclerView.setAdapter(mStationAdapter);
        mStationAdapter.setNewData(mList);
        openStation = (LinearLayout)findViewById(R.id.openStation);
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
                // Any entry tap collapses the list back to the openStation row; which entry was
                // tapped is not used.
                openStation.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        });
        buyTicket = (TextView)findViewById(R.id.buyTicket);
        buyTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DirectDataActivity.this,TicketDataActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initMagicIndicator() {
        MagicIndicator magicIndicator = (MagicIndicator)findViewById(R.id.magic_indicator);
        WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // The screen width in pixels, handed to every DirectPagerTitleView created below.
        magicWidth = dm.widthPixels;
        magicIndicator.setBackgroundResource(R.drawable.magic_shape);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list yields no tabs.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                DirectPagerTitleView directPagerTitleView = new DirectPagerTitleView(context,magicWidth);
                directPagerTitleView.setText(mDataList.get(index));
                directPagerTitleView.setTextColor(getResources().getColor(R.color.directMain));
                directPagerTitleView.setClipColor(getResources().getColor(R.color.directWhite));
                directPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each title moves the pager to its own index when clicked.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return directPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                float navigatorHeight = context.getResources().getDimension(R.dimen.common_navigator_height);
                float borderWidth = UIUtil.dip2px(context, 1);
                // The line fills the navigator's height minus a 1dp border above and below. With a
                // 30px navigator and 2px per dp that is 30 − 2·2 = 26px, with radius 13px for
                // fully rounded ends and an offset of 2px.
                float lineHeight = navigatorHeight - 2 * borderWidth;
                linePagerIndicator.setLineHeight(lineHeight);
                linePagerIndicator.setRoundRadius(lineHeight / 2);
                linePagerIndicator.setYOffset(borderWidth);
                linePagerIndicator.setColors(getResources().getColor(R.color.directMain));
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // bind forwards the pager's scroll and selection events to the indicator so the highlight
        // follows page changes.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

}
