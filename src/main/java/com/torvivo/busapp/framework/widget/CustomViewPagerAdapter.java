/*
 * Supplies a ViewPager with pages from the fragment list given to the constructor: each position
 * maps to the fragment at that index, and the page count is the list size.
 */
package com.torvivo.busapp.framework.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import java.util.List;

public class CustomViewPagerAdapter extends FragmentPagerAdapter {

    private final static String TAG = "CustomViewPagerAdapter";

    private List<Fragment> fragments;
    private int currentPageIndex = 0;
    private long mlongRequireItemTime = 0;
    private FragmentManager fragmentManager;
    private FragmentTransaction ft;

    /**
     * The list is kept by reference, so later changes to it change the pages.
     */
    public CustomViewPagerAdapter(FragmentManager fm, List<Fragment> fraglist) {
        super(fm);
        fragmentManager = fm;
        fragments = fraglist;
    }

    @Override
    public Fragment getItem(int position) {
        Log.w(TAG, "getItem:" + System.currentTimeMillis());
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
