/*
 * Builds a URLModel from a native page url. The module name comes from the first path segment,
 * which must exist, and the jump type comes from the option query parameter. Shared UrlParse
 * helpers fill in parameters, animations and extras in between.
 */
package com.torvivo.router.urlParse;

import android.net.Uri;

import com.torvivo.router.model.JumpType;
import com.torvivo.router.model.URLModel;

/**
 * 解析原生页面URL xbapp://m.router.example/模块/页面?option=open
 */
public class UrlParseNative extends UrlParse {

    @Override
    public URLModel parseUrl(String url) {
        URLModel urlModel = new URLModel();

        Uri uri = Uri.parse(url);
        //模块名
        urlModel.setModuleName(uri.getPathSegments().get(0));
        //URL跳转地址
        urlModel.setModuleUrl(uri.getPath());
        //构造参数
        setUrlModel(uri, urlModel);
        //解析跳转类型
        JumpType type = JumpType.getOrderType(uri.getQueryParameter("option"));
        urlModel.setJumpType(type);
        //动画处理
        jumpAnimator(type, urlModel);
        //页面参数
        addExtrasParams(uri, urlModel);
        urlModel.setUrl(url);
        //打开方式处理
        url = openHandle(url, urlModel);
        // Written last, so it replaces any origin_url extra added earlier; getUrl still holds the
        // unprocessed input.
        urlModel.withString("origin_url", url);
        return urlModel;
    }
}
