/*
 * Supplies the top tab strip of a MagicIndicator CommonNavigator from the tab items of a
 * PageLayout's tabhost, and links it to a ViewPager. The navigator asks getCount for the number of
 * titles, then calls getTitleView once for each index and getIndicator once for the underline.
 * Tapping a title moves the pager to that index. Page swipes reaching the indicator depend on
 * wiring outside this adapter.
 */
package com.torvivo.busapp.framework.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torvivo.busapp.R;
import com.torvivo.commom.view.toolbar.PageLayout;
import com.torvivo.commom.view.toolbar.TabhostLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import java.util.List;

/**
 * 顶部标签: 每个 tabhost 项一个标题, 点击切换到对应页面
 */
public class CustomNavigatorAdapter extends CommonNavigatorAdapter {
    private Context mContext;
    private List<TabhostLayout.TabItem> mItems;
    private ViewPager mViewPager;

    public CustomNavigatorAdapter(Context context, PageLayout pageLayout, ViewPager viewPager) {
        mContext = context;
        mViewPager = viewPager;
        // With no layout or no tabhost, mItems stays null, and getCount then reports zero tabs
        // instead of failing.
        if (pageLayout != null && pageLayout.getTabhost() != null) {
            mItems = pageLayout.getTabhost().getItems();
        }
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        SimplePagerTitleView titleView = new SimplePagerTitleView(context);
        titleView.setText(mItems.get(index).getTitle());
        // Colors are read from mContext, the context given to the constructor, not from the
        // context passed in; both resolve the same app resources.
        titleView.setNormalColor(mContext.getResources().getColor(R.color.toptab_normal));
        titleView.setSelectedColor(mContext.getResources().getColor(R.color.toptab_selected));
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching pages by position assumes the pager's pages are in the same order as
                // the tab items.
                mViewPager.setCurrentItem(index);
            }
        });
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // The underline uses the selected-title color, so it matches the active tab text.
        indicator.setColors(mContext.getResources().getColor(R.color.toptab_selected));
        return indicator;
    }
}
