/*
 * Bridges a WebView page and native code. The two WebView methods inject scripts that gather data
 * in the page and post it back through window.imagelistner, so an instance must be registered
 * under that name. Image URLs come back to getImageList, which probes the candidates and hands the
 * first reachable one to the JsCallBack. The target rectangle comes back to getViewRect, which
 * forwards it on the UI thread.
 */
package com.torvivo.busapp.framework.js;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.torvivo.commom.user.MainSetting;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * JS与Android交互, 获取图片列表与位置坐标信息
 */
@SuppressWarnings("all")
public class ScriptInterface {

    private Activity context;
    private JsCallBack jsCallBack;

    public ScriptInterface(Activity context, JsCallBack jsCallBack) {
        this.context = context;
        this.jsCallBack = jsCallBack;
    }

    /**
     * 获取到第一个有效图片(页面会有很多图片, 需要过滤)
     */
    @JavascriptInterface
    public void getImageList(String[] imgs) {

        Log.d("imgs", "" + imgs);

        // Needs a non-null array; an empty array, or one with no match, ends without calling the
        // callback. Bridge methods run on a WebView background thread, so the network probe
        // happens off the UI thread and getImageUrl is called there too.
        for (int i = 0; i < imgs.length; i++) {
            // A candidate must contain http and one of jpg, png or gif anywhere in its text. The
            // loop returns after the first candidate getRource accepts, so later images are never
            // probed.
            if ((imgs[i].contains("jpg") || imgs[i].contains("png") || imgs[i].contains("gif")) && imgs[i].contains("http")) {
                if (getRource(imgs[i])) {//去掉不合格的图片
                    String img = imgs[i];
                    jsCallBack.getImageUrl(img);
                    return;
                }
            }
        }

    }

    @JavascriptInterface
    public void getViewRect(final String rectInfo) {

        Log.d("rectInfo", "" + rectInfo);

        // The guide is posted to the UI thread and shown only when getGuideViewOpenFirst returns
        // true for this activity.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MainSetting.getGuideViewOpenFirst(context)) {
                    jsCallBack.showGuideView(rectInfo);
                }
            }
        });

    }

    /**
     * Returns true once the URL's input stream opens; any exception, such as a malformed URL or a
     * failed connection, yields false.
     */
    private boolean getRource(String source) {
        boolean flag = false;
        try {
            URL url = new URL(source);
            URLConnection uc = url.openConnection();
            InputStream in = uc.getInputStream();

            if (source.equalsIgnoreCase(uc.getURL().toString())) {
                in.close();
            }
            flag = true;
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * 获取底部导航定位信息
     */
    public void getViewRect(WebView webView) {
        // Calls the page's window.getTargetCoordinate and passes its result straight to
        // getViewRect(String) through the bridge.
        webView.loadUrl("javascript:(function(){" +

                "var rect=window.getTargetCoordinate();" +

                "window.imagelistner.getViewRect(rect);" +

                "})()");
    }


    /**
     * 添加获取图片列表接口，用于初始化广告页面
     */
    public void addImageClickListner(WebView webView) {
        // Collects the src of every img element in document order and sends the array to
        // getImageList.
        webView.loadUrl("javascript:(function(){" +

                "var objs = document.getElementsByTagName(\"img\"); " +
                "var urls=new Array();" +
                "for (var i=0;i<objs.length;i++){" +
                "var img = objs[i];" +
                "urls[i] = img.src;" +
                "}" +
                "window.imagelistner.getImageList(urls); " +

                "})()");
    }

}
