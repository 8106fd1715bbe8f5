package com.torvivo.busapp.framework.fragment;

/**
 * 接收发往页面 JavaScript 的事件 (与路由的 JavaScriptHandler 是同一个接口)
 */
public interface JavaScriptHandler extends com.torvivo.router.callback.JavaScriptHandler {
}
