/*
 * Single-method interface; args is a plain Object, so implementers check its type.
 */
package com.torvivo.router.callback;

/**
 * 把返回事件的参数交给页面的JavaScript
 */
public interface JavaScriptHandler {

    void handleJavaScript(String method, Object args);
}
