/*
 * Describes a tab bar: an ordered list of TabItem entries, the index of the selected one and a
 * background color string. Each TabItem carries the page url it opens, its title and two icon
 * names, one for the normal state and one for the selected state.
 */
package com.torvivo.commom.view.toolbar;

import java.util.List;

/**
 * 标签页配置: 每个标签一个页面 url
 */
public class TabhostLayout {
    /**
     * Held by reference and null until set; the tab order follows the list order.
     */
    private List<TabItem> items;
    /**
     * Zero until set, which points at the first item.
     */
    private int selectIndex;
    private String backgroundColor;

    public List<TabItem> getItems() {
        return items;
    }

    public void setItems(List<TabItem> items) {
        this.items = items;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public static class TabItem {
        private String url;
        private String title;
        private String icon;
        private String selectIcon;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getSelectIcon() {
            return selectIcon;
        }

        public void setSelectIcon(String selectIcon) {
            this.selectIcon = selectIcon;
        }
    }
}
