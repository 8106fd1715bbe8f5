/*
 * Builds a bottom tab bar from the page layout and creates one child fragment for each tab URL
 * through the application's fragment factory. Only the first tab is added at the start; the rest
 * are added the first time they are selected, and switching tabs hides the old child and shows the
 * new one. prepos records the visible tab, and handleJavaScript uses it to send script events to
 * that tab. Each selection also logs an analytics event off the main thread. The layout is saved
 * as JSON and restored when the view is recreated.
 */
package com.torvivo.busapp.framework.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.lotuseed.android.Lotuseed;
import com.torvivo.busapp.R;
import com.torvivo.busapp.framework.EasySWActivity;
import com.torvivo.busapp.framework.EasySWApp;
import com.torvivo.commom.view.toolbar.PageLayout;
import com.torvivo.commom.view.toolbar.TabhostLayout;
import com.torvivo.busapp.framework.task.IOTask;
import com.torvivo.busapp.framework.task.RxScheduler;
import com.torvivo.busapp.framework.widget.CustomTabBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab host
 */
public class TabFragment extends Fragment implements BottomNavigationBar.OnTabSelectedListener, LayoutFragment, JavaScriptHandler {
    private static final String TAG = "TabFragment";
    private CustomTabBar bottomNavigationBar;

    private List<Fragment> fragmentList;
    View rootView;
    private Fragment currentFragment;

    private PageLayout pageLayout;
    private FragmentFactory fragmentFactory;

    /**
     * Index of the visible tab. It starts at 0 because initFragmentList loads the first tab at
     * once.
     */
    private int prepos = 0;

    /**
     * The factory is fetched on every call, but the tab UI is built only once, on the first call.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        fragmentFactory = ((EasySWApp) (getActivity().getApplication())).getFragmentManager().getFragmentFactory();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tab, container, false);
            Log.d(TAG, " rootView :" + rootView);
            if (rootView != null) {
                initTab(rootView, savedInstanceState);
                rootView.requestFocusFromTouch();
            }
        }
        return rootView;
    }

    /**
     * The factory builds the fragment but does not attach it; LoadFragment or show adds it later.
     */
    private void addFragment(String url) {
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
        }
        if (fragmentList != null) {
            fragmentList.add(fragmentFactory.build(url));
        }
    }

    /**
     * For the current tab, this resets the menu-refresh flag that the page cleared in onStop, and
     * marks the page as first. A non-page tab only clears the activity's back-close flag.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (currentFragment != null) {
            if (currentFragment instanceof SimplePageFragment) {
                SimplePageFragment spf = ((SimplePageFragment) (currentFragment));
                if (spf != null) {
                    spf.setTabHomeRefreshFlag(true);
                    spf.setFirstPageFlag(true);
                }
            } else {
                ((EasySWActivity) (getActivity())).setCloseBackflag(false);
            }
        }
    }

    /**
     * Builds one fragment per tab item, in tab order, so list indexes match tab positions. The
     * first fragment must be a SimplePageFragment, because it is cast to mark it as the home page.
     */
    private void initFragmentList() {
        if (bottomNavigationBar != null) {
            List<TabhostLayout.TabItem> list = bottomNavigationBar.getTabitemList();
            if (list != null && list.size() > 0) {
                for (int index = 0; index < list.size(); index++) {
                    this.addFragment(list.get(index).getUrl());
                }
                if (fragmentList != null && fragmentList.size() > 0) {
                    LoadFragment(fragmentList.get(0), 0);
                }
                SimplePageFragment spf = ((SimplePageFragment) (fragmentList.get(0)));
                spf.setHomeFlag();
            }
        }
    }

    /**
     * A saved layout replaces the one given through setPageLayout before the bar is set up. This
     * needs at least one tab, since the first fragment is read at the end.
     */
    private void initTab(View view, Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            pageLayout = JSON.parseObject(savedInstanceState.getString("pageLayout"), PageLayout.class);
        }
        bottomNavigationBar = view.findViewById(R.id.bottom_navigation_bar);

        bottomNavigationBar.setPageLayout(pageLayout);
        bottomNavigationBar.setTabSelectedListener(this);
        initFragmentList();
        currentFragment = fragmentList.get(0);
    }

    /**
     * 保存当前状态
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("pageLayout", JSON.toJSONString(pageLayout));
    }

    /**
     * Adds the fragment only if it is not attached yet. The index argument is not used. Committing
     * while allowing state loss avoids an exception if the state was already saved.
     */
    private void LoadFragment(Fragment fragment, int index) {
        android.support.v4.app.FragmentManager fm = getChildFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        if (!fragment.isAdded()) {
            ft.add(R.id.fl_fragment_content, fragment);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Does nothing when the position is the visible one or past the list. For example, with prepos
     * 0 and four tabs, choosing 2 hides tab 0, adds or shows tab 2, and sets prepos to 2; choosing
     * 2 again does nothing.
     */
    private void show(int position) {
        if (fragmentList != null) {
            Log.d(TAG, "show prepos:" + prepos + " position:" + position);

            if (position != prepos && position < fragmentList.size()) {
                android.support.v4.app.FragmentManager fm = getChildFragmentManager();

                FragmentTransaction ft = fm.beginTransaction();
                if (prepos >= 0 && prepos < fragmentList.size()) {
                    Fragment prefragment = fragmentList.get(prepos);
                    ft.hide(prefragment);
                    Log.d(TAG, " show hide index:" + prepos);
                }
                Fragment fragment = fragmentList.get(position);
                currentFragment = fragment;
                // Every tab counts as a first page, so back never closes the activity from inside
                // a tab.
                if (fragment instanceof SimplePageFragment) {
                    ((SimplePageFragment) fragment).setFirstPageFlag(true);
                } else {
                    ((EasySWActivity) (getActivity())).setCloseBackflag(false);
                }
                if (!fragment.isAdded()) {
                    ft.add(R.id.fl_fragment_content, fragment);
                } else {
                    ft.show(fragment);
                }
                Log.d(TAG, " show  index:" + position);

                prepos = position;
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Moves the bar's selection and then calls onTabSelected directly, so the content switch and
     * the analytics event happen in this call.
     */
    public void goHome(int index) {
        bottomNavigationBar.selectTab(index);
        onTabSelected(index);

    }

    @Override
    public void onTabSelected(int position) {
        Log.d(TAG, "onTabSelected position:" + position);
        show(position);
        this.doPushClickEvent(bottomNavigationBar.getTabName(position));
    }

    /**
     * The label joins a fixed prefix and the tab name; for a tab named "Home" it is
     * "TAB_NAME:Home". The event is sent on an IO thread.
     */
    private void doPushClickEvent(final String tabName) {
        final String labelStr = "TAB_NAME:" + tabName;
        RxScheduler.doOnIOThread(new IOTask<Object>() {
            @Override
            public void doOnIOThread() {
                Lotuseed.onEvent("app_tab_click", labelStr);
            }
        });

    }

    @Override
    public void onTabUnselected(int position) {
        Log.d(TAG, "onTabUnselected position:" + position);
    }

    @Override
    public void onTabReselected(int position) {
        Log.d(TAG, "onTabReselected position:" + position);
    }

    @Override
    public void setPageLayout(PageLayout layout) {
        this.pageLayout = layout;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * Forward an event to the webview (JavaScript) of the current tab
     *
     * @param method the send event name
     * @param args   the argument of the event
     */
    @Override
    public void handleJavaScript(String method, Object args) {
        // Sends the event only to the visible tab, and only if that fragment handles JavaScript;
        // otherwise the event is dropped.
        if (prepos >= 0 && prepos < fragmentList.size()) {
            Fragment prefragment = fragmentList.get(prepos);
            if (prefragment instanceof JavaScriptHandler) {
                ((JavaScriptHandler) prefragment).handleJavaScript(method, args);
            }
        }
    }

    /**
     * Passes hide and show on to the current child by calling its pause and resume methods
     * directly, since hiding this host does not hide the children on its own.
     */
    @Override
    public void onHiddenChanged(boolean hidd) {
        if (hidd) {
            onPause();
            if (currentFragment != null) {
                currentFragment.onPause();
            }
        } else {
            onResume();
            if (currentFragment != null) {
                currentFragment.onResume();
            }
        }
    }
}
