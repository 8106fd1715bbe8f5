/*
 * Fills a BottomNavigationBar from the tabhost items of a PageLayout. Each item gets a title, an
 * icon for the selected state and an icon for the inactive state. The bar runs in fixed mode and
 * takes the tabhost background color when one is given. The item list is kept so that callers can
 * map a selected position back to its tab.
 */
package com.torvivo.busapp.framework.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.torvivo.busapp.R;
import com.torvivo.commom.view.toolbar.CommomResourceHelper;
import com.torvivo.commom.view.toolbar.PageLayout;
import com.torvivo.commom.view.toolbar.TabhostLayout;
import com.torvivo.router.utils.StringUtils;

import java.util.List;

/**
 * 底部标签栏: 标签项来自页面布局的 tabhost
 */
public class CustomTabBar extends BottomNavigationBar {
    private List<TabhostLayout.TabItem> tabitemList;

    public CustomTabBar(Context context) {
        super(context);
    }

    public CustomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPageLayout(PageLayout pageLayout) {
        // Any missing level leaves the bar untouched; the list field keeps its earlier value or
        // stays null.
        if (pageLayout == null || pageLayout.getTabhost() == null || pageLayout.getTabhost().getItems() == null) {
            return;
        }
        TabhostLayout tabhost = pageLayout.getTabhost();
        tabitemList = tabhost.getItems();
        setMode(MODE_FIXED);
        if (!StringUtils.isEmpty(tabhost.getBackgroundColor())) {
            setBarBackgroundColor(tabhost.getBackgroundColor());
        }
        for (TabhostLayout.TabItem item : tabitemList) {
            // The selected icon is the item's main icon and the plain icon becomes the inactive
            // one, so a tab switches artwork when it is chosen.
            BottomNavigationItem navItem = new BottomNavigationItem(getIconId(item.getSelectIcon()), item.getTitle());
            navItem.setInactiveIconResource(getIconId(item.getIcon()));
            addItem(navItem);
        }
        // initialise() must run after all addItem calls, because the library only lays out the
        // items it has at that point.
        initialise();
    }

    private int getIconId(String name) {
        // A name that does not resolve gives an id of zero or less and falls back to the home tab
        // icon, so a tab never ends up without an icon.
        int id = CommomResourceHelper.getInstance(getContext()).getDrawableId(name);
        return id > 0 ? id : R.mipmap.tab_home;
    }

    public List<TabhostLayout.TabItem> getTabitemList() {
        return tabitemList;
    }

    public String getTabName(int position) {
        // Out-of-range positions, or a bar that was never filled, return null rather than
        // throwing.
        if (tabitemList == null || position < 0 || position >= tabitemList.size()) {
            return null;
        }
        return tabitemList.get(position).getTitle();
    }
}
