/*
 * Holds a page's web view settings: the url to load, an originalUrl kept apart from it, and two
 * flags. Both flags start false, and neither url setter touches the other field.
 */
package com.torvivo.commom.view.toolbar;

/**
 * 页面 webView 配置
 */
public class WebViewLayout {
    private String url;
    private boolean refresh;
    private boolean touchReload;
    private String originalUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isTouchReload() {
        return touchReload;
    }

    public void setTouchReload(boolean touchReload) {
        this.touchReload = touchReload;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }
}
