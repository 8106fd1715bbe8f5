/*
 * Menu callbacks; the click arguments mirror the id, icon and text of ToolbarLayout.MenuItem.
 */
package com.torvivo.commom.view.toolbar;

/**
 * 标题栏菜单事件
 */
public interface MenuEvent {
    void onOptionClickEvent(int id, String icon, String text);

    void refreshMenu();
}
