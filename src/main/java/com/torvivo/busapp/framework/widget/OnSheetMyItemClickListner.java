package com.torvivo.busapp.framework.widget;

/**
 * IosSheetDialog 的点击: id 为选项下标, 取消时为 -1
 */
public interface OnSheetMyItemClickListner {
    void onClickItem(int id, OptionItem value);
}
