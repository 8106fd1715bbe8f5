/*
 * One menu row: a drawable resource id, shown only when above zero, and its text; both stay unset
 * until assigned.
 */
package com.torvivo.commom.view.toolbar;

/**
 * 菜单弹窗中的一项
 */
public class MenuPopwindowBean {
    private int icon;
    private String text;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
