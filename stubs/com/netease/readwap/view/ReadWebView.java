package com.netease.readwap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.netease.readwap.IReadWapCallback;
import com.netease.readwap.IRegisterNativeFunctionCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the NetEase readwap SDK's reading web view. It loads the page with the channel and
 * the SDK auth as request headers, and offers the page a "readwap" JavaScript bridge whose
 * login() asks the app to log in; the auth the app hands back reloads the page. Native functions
 * are kept by name for the page.
 */
public class ReadWebView extends WebView {

    private IReadWapCallback readWapCallback;
    private final Map<String, IRegisterNativeFunctionCallback> nativeFunctions = new HashMap<>();
    private String url;
    private String channel;

    public ReadWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "readwap");
    }

    public void setReadWapCallback(IReadWapCallback callback) {
        readWapCallback = callback;
    }

    public void registerNativeFunction(String name, IRegisterNativeFunctionCallback callback) {
        nativeFunctions.put(name, callback);
    }

    public void startLoad(String url, String channel, String sdkAuth) {
        this.url = url;
        this.channel = channel;
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Channel", channel);
        if (sdkAuth != null) {
            headers.put("X-SDK-Auth", sdkAuth);
        }
        loadUrl(url, headers);
    }

    @JavascriptInterface
    public void login() {
        if (readWapCallback != null) {
            post(() -> readWapCallback.doLogin(sdkAuth -> startLoad(url, channel, sdkAuth)));
        }
    }
}
