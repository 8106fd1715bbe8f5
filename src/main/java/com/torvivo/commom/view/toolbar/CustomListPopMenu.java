package com.torvivo.commom.view.toolbar;

/**
 * 标题栏列表菜单(CustomTitleBar 只声明, 菜单由 MenuPopWindow 显示)
 */
public class CustomListPopMenu {
}
