/*
 * Parses a remote-web route. The module name comes from the first path segment, so a URL with no
 * path segment makes get(0) throw; the module URL comes from the path and the jump type from
 * "option", followed by the animations. The stored URL is the "url" parameter followed by all text
 * after the path in the original string. "origin_url" holds that URL after the openHandle defaults
 * are added.
 */
package com.torvivo.router.urlParse;

import android.net.Uri;
import android.text.TextUtils;

import com.torvivo.router.model.JumpType;
import com.torvivo.router.model.URLModel;

/**
 * 解析URL
 */
public class UrlParseRemoteWeb extends UrlParse {
    protected final String PARAM_URL = "url";//url url地址 city-app/remoteweb.html?url=http://www.baidu.com
    public UrlParseRemoteWeb() {
    }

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
        url = appendParams(url, uri);
        urlModel.setUrl(url);
        //打开方式处理
        url = openHandle(url, urlModel);
        urlModel.withString("origin_url", url);
        return urlModel;
    }

    /**
     * 取url=后面的连接,拼接path后面的部分
     *
     * @param uri
     */
    private String appendParams(String url, Uri uri) {
        String mUrl = uri.getQueryParameter(PARAM_URL);
        StringBuffer stringBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(mUrl)) {//url带了有  外联处理
            stringBuffer.append(mUrl);
        }
        String removeString = uri.getPath();
        int index = url.indexOf(uri.getPath());
        String remoteString = url.substring(index + removeString.length());//代表的是要拼接的
        url = stringBuffer.append(remoteString).toString();
        return url;
    }

}
