/*
 * Implemented by views that take page and tab configuration and expose their root View.
 */
package com.torvivo.commom.view.toolbar;

import android.view.View;

/**
 * 按页面布局配置显示的视图
 */
public interface LayoutView {
    void setPageLayout(PageLayout pageLayout);

    void setTabhostLayout(TabhostLayout tabhostLayout);

    View getView();
}
