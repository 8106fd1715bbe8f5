/*
 * Callbacks that ScriptInterface fires with a chosen image URL or with target-rectangle info from
 * a page.
 */
package com.torvivo.busapp.framework.js;

public interface JsCallBack {

    void getImageUrl(String url);

    void showGuideView(String rectInfo);
}
