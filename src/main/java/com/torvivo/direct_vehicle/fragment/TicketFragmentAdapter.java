/*
 * Pager adapter that creates one fragment per title at construction and then serves them by
 * position, with the titles as page titles. Position 0 gets a DayFragment, position 1 a
 * WeekFragment and every later position a MonthFragment.
 */
package com.torvivo.direct_vehicle.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TicketFragmentAdapter extends FragmentPagerAdapter {

    private List<String> mDataList;
    private List<Fragment> fragments = new ArrayList<>();
    private Fragment vpFragment;

    /**
     * 初始化一个List<Fragment>出来,存好每个fragment
     */
    public TicketFragmentAdapter(FragmentManager fm, List<String> dataList) {
        super(fm);
        mDataList = dataList;
        for (int i = 0; i < mDataList.size(); i++) {
            if (i==0){
                vpFragment = new DayFragment();
            }else if (i==1){
                vpFragment = new WeekFragment();
            }else {
                vpFragment = new MonthFragment();
            }
            Bundle bundle = new Bundle();
            // The "type" argument is empty for position 0 and i - 1 otherwise; the subtraction
            // runs before the string join, so position 1 gets "0" and position 2 gets "1".
            if (i==0){
                bundle.putString("type","");
            }else {
                bundle.putString("type", i - 1+"");
            }
            vpFragment.setArguments(bundle);
            fragments.add(vpFragment);
        }
    }

    @Override
    public int getCount() {
        // A null title list gives zero pages.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return  fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mDataList.get(position);
    }
}
