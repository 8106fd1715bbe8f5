/*
 * Contract for style classes: FragmentFactory hands each one a PageLayout, then takes its
 * Fragment.
 */
package com.torvivo.busapp.framework.fragment;

import android.support.v4.app.Fragment;

import com.torvivo.commom.view.toolbar.PageLayout;

public interface LayoutFragment {
    public Fragment getFragment();
    public void setPageLayout(PageLayout pageLayout);
}
