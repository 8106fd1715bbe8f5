/*
 * A TextView used as a SmartRefreshLayout header. It changes its prompt as the refresh state
 * changes and returns itself as the view the layout shows.
 */
package com.torvivo.busapp.framework.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * 下拉刷新头: 按状态显示提示文字
 */
public class SmartRefreshHeader extends TextView implements RefreshHeader {

    public SmartRefreshHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // The vertical padding is 16 dp converted to pixels; for example, density 2.0 gives 32 px
        // above and below the text.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setText("下拉刷新");
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        // Only the release and refreshing states have their own text; every other state, including
        // the end of a refresh, goes back to the pull prompt.
        switch (newState) {
            case ReleaseToRefresh:
                setText("释放立即刷新");
                break;
            case Refreshing:
                setText("正在刷新...");
                break;
            default:
                setText("下拉刷新");
                break;
        }
    }
}
