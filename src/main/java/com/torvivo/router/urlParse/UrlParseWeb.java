/*
 * Runs the native parse, then swaps origin_url for the page given in the url query parameter,
 * which Uri decodes and which is passed through openHandle.
 */
package com.torvivo.router.urlParse;

import android.net.Uri;
import android.text.TextUtils;

import com.torvivo.router.model.URLModel;

/**
 * 解析webview页面URL xbapp://m.router.example/webview/webview?url=网页地址，
 * 参数处理同原生页面，打开的是url参数里的网页
 */
public class UrlParseWeb extends UrlParseNative {

    @Override
    public URLModel parseUrl(String url) {
        URLModel urlModel = super.parseUrl(url);
        String page = Uri.parse(url).getQueryParameter("url");
        // With no url parameter, the native origin_url stays.
        if (!TextUtils.isEmpty(page)) {
            urlModel.withString("origin_url", openHandle(page, urlModel));
        }
        return urlModel;
    }
}
