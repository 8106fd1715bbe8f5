package com.torvivo.busapp.framework.fragment;

/**
 * 接收发往页面 JavaScript 的事件
 */
public interface JavaScriptHandler {
    void handleJavaScript(String method, Object args);
}
