/*
 * Holds a menu bar's visibility, height, scroll trigger, title and items; the items reuse
 * ToolbarLayout.MenuItem, so the title bar and the menu bar share one item shape.
 */
package com.torvivo.commom.view.toolbar;

/**
 * 页面滚动后显示的菜单条配置; sheight 为显示菜单条的滚动距离
 */
public class MenubarLayout {
    /**
     * Starts false, so the bar is hidden until a config sets it.
     */
    private boolean visible;
    private int height;
    private int sheight;
    private String title;
    /**
     * Kept by reference: the getter hands back the same array, so edits through it change this
     * config.
     */
    private ToolbarLayout.MenuItem[] menuItems;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getSheight() {
        return sheight;
    }

    public void setSheight(int sheight) {
        this.sheight = sheight;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ToolbarLayout.MenuItem[] getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(ToolbarLayout.MenuItem[] menuItems) {
        this.menuItems = menuItems;
    }
}
