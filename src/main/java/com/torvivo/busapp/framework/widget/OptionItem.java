/*
 * Holds one selectable option: the label that is shown, a value string and an int selectid. It has
 * getters and setters only, with no validation.
 */
package com.torvivo.busapp.framework.widget;

/**
 * 选择项: 显示的文字、回传给页面的值, selectid 大于 0 表示默认选中
 */
public class OptionItem {
    /**
     * IosSheetDialog uses this label as the text of the option's row.
     */
    private String label;
    private String value;
    private int selectid;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getSelectid() {
        return selectid;
    }

    public void setSelectid(int selectid) {
        this.selectid = selectid;
    }
}
