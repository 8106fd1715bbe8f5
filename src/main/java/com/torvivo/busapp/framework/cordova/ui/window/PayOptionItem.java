/*
 * Plain mutable holder for one payment option, with a getter and a setter for each field and no
 * logic.
 */
package com.torvivo.busapp.framework.cordova.ui.window;

/**
 * 支付方式选项: id 回传给页面, imgres 为图标的资源名, selected 非 0 时显示选中标记
 */
public class PayOptionItem {
    /**
     * Each string field stays null until its setter is called.
     */
    private String id;
    private String imgres;
    private String name;
    /**
     * An int rather than a boolean; it is 0 until set.
     */
    private int selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgres() {
        return imgres;
    }

    public void setImgres(String imgres) {
        this.imgres = imgres;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
