/*
 * Renders a horizontal bar from a MenubarLayout: a title that stretches to fill the width,
 * followed by one text option per menu item. Setting the layout rebuilds the bar through refresh,
 * which hides it when the layout is null or marked invisible. refresh never makes the bar visible;
 * show() does that, and only when the layout allows it. Option taps go to the MenuBarEvent
 * listener, which is looked up at tap time.
 */
package com.torvivo.busapp.framework.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivo.commom.view.toolbar.MenubarLayout;
import com.torvivo.commom.view.toolbar.ToolbarLayout;

/**
 * 页面滚动到 sheight 后显示的菜单条: 标题与菜单项, 点击菜单项回调 MenuBarEvent
 */
public class CustomMenuBar extends LinearLayout {
    private Activity mActivity;
    private MenubarLayout mMenubarLayout;
    private MenuBarEvent mMenubarEvent;

    public CustomMenuBar(Context context) {
        super(context);
    }

    public CustomMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setMenubarLayout(MenubarLayout menubarLayout) {
        mMenubarLayout = menubarLayout;
        // The bar is rebuilt at once, so the displayed options always match the latest layout.
        refresh();
    }

    public void setMenubarEvent(MenuBarEvent event) {
        mMenubarEvent = event;
    }

    public void refresh() {
        // Old children are removed first; without this, each refresh would stack a second title
        // and set of options.
        removeAllViews();
        if (mMenubarLayout == null || !mMenubarLayout.isVisible()) {
            setVisibility(GONE);
            return;
        }
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        if (mMenubarLayout.getHeight() > 0) {
            // The layout height is taken in dp and converted to pixels, for example 44 × density
            // 3.0 = 132 px minimum height; a zero or negative height leaves the minimum unchanged.
            setMinimumHeight((int) (mMenubarLayout.getHeight() * getResources().getDisplayMetrics().density));
        }
        TextView title = new TextView(getContext());
        title.setText(mMenubarLayout.getTitle());
        // A width of 0 with weight 1 lets the title take all space left over after the options.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (mMenubarLayout.getMenuItems() != null) {
            for (final ToolbarLayout.MenuItem item : mMenubarLayout.getMenuItems()) {
                TextView option = new TextView(getContext());
                option.setText(item.getText());
                option.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mMenubarEvent != null) {
                            // Passes the item's id, icon name and text unchanged; the final loop
                            // variable keeps each listener bound to its own item.
                            mMenubarEvent.onMenubarOptionClickEvent(item.getId(), item.getIcon(), item.getText());
                        }
                    }
                });
                addView(option);
            }
        }
    }

    public void show() {
        // Only shows the bar when a visible layout is set, so show cannot reveal a bar that
        // refresh left empty.
        if (mMenubarLayout != null && mMenubarLayout.isVisible()) {
            setVisibility(VISIBLE);
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    public interface MenuBarEvent {
        void onMenubarOptionClickEvent(int id, String icon, String obj);
    }
}
