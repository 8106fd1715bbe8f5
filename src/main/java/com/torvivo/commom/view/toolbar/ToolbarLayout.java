/*
 * Describes a title bar: title text, colors kept as strings, a left button value, visibility
 * flags, a progress-bar flag and an array of menu items. Every boolean starts false, so a fresh
 * instance means a hidden bar with no back button and no progress bar until configured.
 */
package com.torvivo.commom.view.toolbar;

/**
 * 标题栏配置
 */
public class ToolbarLayout {
    private String title;
    private String titleColor;
    private String backgroundColor;
    private String leftbtn;
    private boolean visible;
    private boolean backVisible;
    private boolean progressBar;
    private String backColor;
    private String menuColor;
    /**
     * Kept by reference; the getter returns this same array.
     */
    private MenuItem[] menuItems;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getLeftbtn() {
        return leftbtn;
    }

    public void setLeftbtn(String leftbtn) {
        this.leftbtn = leftbtn;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isBackVisible() {
        return backVisible;
    }

    public void setBackVisible(boolean backVisible) {
        this.backVisible = backVisible;
    }

    public boolean isProgressBar() {
        return progressBar;
    }

    public void setProgressBar(boolean progressBar) {
        this.progressBar = progressBar;
    }

    public String getBackColor() {
        return backColor;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    public String getMenuColor() {
        return menuColor;
    }

    public void setMenuColor(String menuColor) {
        this.menuColor = menuColor;
    }

    public MenuItem[] getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(MenuItem[] menuItems) {
        this.menuItems = menuItems;
    }

    /**
     * Only builds an item and does not add it to menuItems, so callers collect the results and
     * pass the array to setMenuItems; for example createMenuItem(1, "Share", "share") yields an
     * item with id 1 while getMenuItems() stays unchanged.
     */
    public MenuItem createMenuItem(int id, String text, String icon) {
        MenuItem item = new MenuItem();
        item.setId(id);
        item.setText(text);
        item.setIcon(icon);
        return item;
    }

    /**
     * The icon is a name, while MenuPopwindowBean wants a resource id;
     * CommomResourceHelper.getDrawableId maps a name to an id and gives -1 when it is not found,
     * which MenuPopWindow shows as no icon.
     */
    public static class MenuItem {
        private int id;
        private String text;
        private String icon;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
