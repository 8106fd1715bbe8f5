/*
 * Shows a title bar above a tab strip and a pager whose pages are SimplePageFragment instances,
 * one built from each tab item's URL in the PageLayout. The host must call setPageLayout before
 * the view is created, because onCreateView reads that layout to set up the toolbar, build the
 * pages, fill the indicator and pick the starting tab. The pager is built before the indicator
 * because the indicator's adapter and binding both take the pager. The start tab is chosen last,
 * once the adapter exists. When the fragment is hidden or shown, it pauses or resumes itself and
 * then passes the same call to the current page.
 */
package com.torvivo.busapp.framework.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.torvivo.busapp.R;
import com.torvivo.busapp.framework.EasySWApp;
import com.torvivo.router.utils.StringUtils;
import com.torvivo.commom.view.toolbar.PageLayout;
import com.torvivo.commom.view.toolbar.TabhostLayout;
import com.torvivo.commom.view.toolbar.ToolbarLayout;
import com.torvivo.busapp.framework.widget.CustomNavigatorAdapter;
import com.torvivo.commom.view.toolbar.CustomTitleBar;
import com.torvivo.busapp.framework.widget.CustomViewPagerAdapter;
import com.torvivo.commom.view.toolbar.MenuEvent;
import com.torvivo.busapp.framework.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class TopTabFragment extends CordovaFragment implements LayoutFragment, MenuEvent, View.OnClickListener {
    private static final String TAG = "TopTabFragment";
    private PageLayout pageLayout;
    private FragmentFactory fragmentFactory;
    private View rootview;
    private MagicIndicator magicIndicator;
    private CustomNavigatorAdapter mNavigatorAdapter;
    private NoScrollViewPager viewPager;
    /**
     * Index of the start tab. setSelIndex sets it to the chosen index, or to 0 when the stored
     * index is out of range; it is -1 until then.
     */
    private int preposition = -1;
    /**
     * Pages shown by the pager, in tab order. If a list was handed in through setFragmentList, the
     * built pages are appended after its entries.
     */
    private List<Fragment> fragmentList;
    private CustomViewPagerAdapter adapter;
    private CustomTitleBar toolbar;
    private TabhostLayout tabhost;
    /**
     * Tab items from the page layout. initViewPager fills this if it is still null, and
     * initIndicator later sets it again from the same tabhost.
     */
    private List<TabhostLayout.TabItem> mTabList;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The factory comes from the app's own fragment manager on each call; initViewPager uses
        // it to turn each tab URL into a page.
        fragmentFactory = ((EasySWApp) getActivity().getApplication()).getFragmentManager().getFragmentFactory();
        // The inflated view is kept in a field and reused, but initView below still runs on every
        // call, so pager, indicator and start tab are set up again each time.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fragment_toptab, container, false);
        }
        if (rootview != null) {
            initView(rootview);
        }
        return rootview;
    }

    /**
     * The steps run in a fixed order. initCordova comes before the toolbar, and the pager comes
     * before the indicator, which needs it. setSelIndex runs last because it uses the adapter and
     * page list that the pager step creates.
     */
    private void initView(View rootview) {
        toolbar = (CustomTitleBar) rootview.findViewById(R.id.toolbar);
        initCordova(getActivity());
        initToolbar(toolbar, pageLayout);
        initViewPager(rootview);
        initIndicator(rootview);
        setSelIndex();
    }

    protected void initToolbar(CustomTitleBar toolbar, PageLayout pageLayout) {
        if (toolbar != null) {
            toolbar.setActivity(getActivity());
            toolbar.setPageLayout(pageLayout);
            toolbar.setMenuEvent(this);
        }
        toolbar.setLeftClickListener(this);

    }

    private void initIndicator(View rootview) {
        if (rootview != null) {
            magicIndicator = (MagicIndicator) rootview.findViewById(R.id.magic_indicator);
            CommonNavigator commonNavigator = new CommonNavigator(getActivity());
            commonNavigator.setAdjustMode(true);
            if (pageLayout != null && pageLayout.getTabhost() != null) {
                tabhost = pageLayout.getTabhost();
                mTabList = pageLayout.getTabhost().getItems();
                // Only a non-empty colour string is parsed. Color.parseColor accepts forms such as
                // "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException on anything it
                // cannot read.
                if (magicIndicator != null && !StringUtils.isEmpty(tabhost.getBackgroundColor()))
                    magicIndicator.setBackgroundColor(Color.parseColor(tabhost.getBackgroundColor()));
            }
            // The adapter gets the pager along with the layout, and ViewPagerHelper.bind ties the
            // indicator to the pager's page changes.
            mNavigatorAdapter = new CustomNavigatorAdapter(getContext(), pageLayout, viewPager);
            commonNavigator.setAdapter(mNavigatorAdapter);
            magicIndicator.setNavigator(commonNavigator);
            ViewPagerHelper.bind(magicIndicator, viewPager);
        }
    }

    private void initViewPager(View rootview) {
        viewPager = (NoScrollViewPager) rootview.findViewById(R.id.viewPager_topTab);
        viewPager.setNoScroll(true);
        if (pageLayout != null && pageLayout.getTabhost() != null) {
            if (pageLayout.getTabhost().getItems() != null) {
                if (fragmentList == null)
                    fragmentList = new ArrayList<>();
                int listsize = pageLayout.getTabhost().getItems().size();
                if (mTabList == null)
                    mTabList = pageLayout.getTabhost().getItems();
                for (int index = 0; index < listsize; index++) {
                    // Each tab item's URL goes through the factory, and the result is cast to
                    // SimplePageFragment, so a factory result of another type throws
                    // ClassCastException here.
                    SimplePageFragment spf = (SimplePageFragment) fragmentFactory.build(mTabList.get(index).getUrl());
                    spf.setVisibleHintFlag(true);
                    fragmentList.add(spf);
                }
            }
            // With an offscreen page limit of 1, the pager keeps the page on each side of the
            // current one alive; with 3 tabs and tab 1 shown, all three pages exist.
            adapter = new CustomViewPagerAdapter(getChildFragmentManager(), fragmentList);
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(adapter);
        }

        // The listener forwards every scroll, selection and state event to magicIndicator, which
        // initIndicator assigns right after this method runs.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                Log.w(TAG, "onPageSelected position:" + position);
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * Reads the start tab from the tabhost's select index, which URLParmeter fills from the "_sel"
     * URL parameter; it is 0 when there is no tabhost.
     */
    private void setSelIndex(){
        int selidx = 0;
        if(pageLayout.getTabhost()!=null){
            selidx = pageLayout.getTabhost().getSelectIndex();
        }
        if(fragmentList!=null){
            // When the index is in range, the pager moves there and the first and last pages get
            // onPause unless they are the chosen one; with 3 tabs and index 1, pages 0 and 2 are
            // paused. An index outside 0..size-1, such as 5 with 3 tabs, falls back to tab 0.
            if(selidx>=0 && selidx<fragmentList.size()){
                viewPager.setCurrentItem(selidx);
                preposition = selidx;
                if(selidx!=0){
                    adapter.getItem(0).onPause();
                }
                if (selidx != fragmentList.size() - 1) {
                    adapter.getItem(fragmentList.size() - 1).onPause();
                }
            }else{
                viewPager.setCurrentItem(0);
                preposition = 0;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected menuitem:" + item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes effect only if called before the view is created; initViewPager appends the built
     * pages to this list instead of making a new one.
     */
    public void setFragmentList(List<Fragment> list) {
        fragmentList = list;
    }

    /**
     * Must be set before onCreateView, since the whole view setup reads this layout.
     */
    @Override
    public void setPageLayout(PageLayout layout) {
        pageLayout = layout;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (toolbar != null) {
            // The back-button flag in the layout is switched on first, and only then is refresh()
            // called on the bar.
            checkTitleLeftBtnVisible();
            toolbar.refresh();
        }
    }

    /**
     * 检查titlebar返回按钮是所有可见
     */
    private void checkTitleLeftBtnVisible() {
        if (pageLayout != null) {
            ToolbarLayout tb = pageLayout.getToolbar();
            // Only a visible toolbar is touched, and only to switch a hidden back button on; an
            // invisible toolbar keeps its settings.
            if (tb != null && tb.isVisible()) {
                if (tb.isBackVisible() == false) {
                    tb.setBackVisible(true);
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidd) {
        // Hiding runs this fragment's own onPause and showing runs its onResume; afterwards the
        // same call goes to the page currently shown in the pager.
        if (hidd) {
            onPause();
        } else {
            onResume();
        }
        setCurrentViewPagerFragment(hidd);
    }

    private void setCurrentViewPagerFragment(boolean hidd) {
        int position = viewPager.getCurrentItem();
        // adapter stays null when the layout had no tabhost. The bounds check keeps getItem within
        // the adapter's count.
        if(adapter!=null && position<adapter.getCount()) {
            if (hidd) {
                adapter.getItem(position).onPause();
            } else
                adapter.getItem(position).onResume();
        }
    }

    @Override
    public void onClick(View v) {
        // The left title-bar button goes back through the app's own FragmentManager held by
        // EasySWApp, not the support library's.
        FragmentManager fm = ((EasySWApp) getActivity().getApplication()).getFragmentManager();
        fm.goBack();
    }

    @Override
    public void onOptionClickEvent(int id, String icon, String obj) {
        // The menu id is passed as a string to the page's JavaScript handler named "onMenuSelect";
        // icon and obj are not forwarded.
        handleJavaScript("onMenuSelect","" + id);
    }

    @Override
    public void refreshMenu() {
        // Asks the activity to rebuild its options menu.
        getActivity().invalidateOptionsMenu();
    }
}
