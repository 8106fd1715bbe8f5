/*
 * Groups the settings of one page: a style string, sections for the web view, title bar, menu bar
 * and tab bar, and a back-stack flag. Each section stays null until set, so readers must check for
 * it before use.
 */
package com.torvivo.commom.view.toolbar;

/**
 * 页面布局配置: 由 www 下的 .json 配置文件或 URL 参数得到
 */
public class PageLayout {
    private String style;
    private WebViewLayout webView;
    private ToolbarLayout toolbar;
    private MenubarLayout menubar;
    private TabhostLayout tabhost;
    /**
     * Defaults to false, unlike the back-stack flag of URLModel, which starts true.
     */
    private boolean addToBackStack;

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public WebViewLayout getWebView() {
        return webView;
    }

    public void setWebView(WebViewLayout webView) {
        this.webView = webView;
    }

    public ToolbarLayout getToolbar() {
        return toolbar;
    }

    public void setToolbar(ToolbarLayout toolbar) {
        this.toolbar = toolbar;
    }

    public MenubarLayout getMenubar() {
        return menubar;
    }

    public void setMenubar(MenubarLayout menubar) {
        this.menubar = menubar;
    }

    public TabhostLayout getTabhost() {
        return tabhost;
    }

    public void setTabhost(TabhostLayout tabhost) {
        this.tabhost = tabhost;
    }

    public boolean isAddToBackStack() {
        return addToBackStack;
    }

    public void setAddToBackStack(boolean addToBackStack) {
        this.addToBackStack = addToBackStack;
    }
}
