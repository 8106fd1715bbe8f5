/*
 * Parses urls whose host names the jump type, calling the UrlParse helpers in the same order as
 * UrlParseNative. The module name is set only when a path segment exists.
 */
package com.torvivo.router.urlParse;

import android.net.Uri;

import com.torvivo.router.model.JumpType;
import com.torvivo.router.model.URLModel;

import java.util.List;

/**
 * 解析 xbapp://open|pop|home|goback/模块/页面?参数，host是打开方式，host之后的部分是页面地址
 */
public class UrlParsePre extends UrlParse {

    @Override
    public URLModel parseUrl(String url) {
        URLModel urlModel = new URLModel();

        Uri uri = Uri.parse(url);
        //模块名
        List<String> segments = uri.getPathSegments();
        if (!segments.isEmpty()) {
            urlModel.setModuleName(segments.get(0));
        }
        //URL跳转地址
        urlModel.setModuleUrl(uri.getPath());
        //构造参数
        setUrlModel(uri, urlModel);
        //解析跳转类型
        JumpType type = JumpType.getOrderType(uri.getHost());
        urlModel.setJumpType(type);
        //动画处理
        jumpAnimator(type, urlModel);
        //页面参数
        addExtrasParams(uri, urlModel);
        // The page address is cut from the raw url after the host: with xbapp as scheme and open
        // as host, the host ends at index 12, and what follows, such as /bus/list?x=1, becomes the
        // page.
        urlModel.setUrl(url);
        //页面地址：host之后的路径和参数
        String page = url.substring(url.indexOf(uri.getHost()) + uri.getHost().length());
        //打开方式处理
        page = openHandle(page, urlModel);
        urlModel.withString("origin_url", page);
        return urlModel;
    }
}
