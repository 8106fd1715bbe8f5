/*
 * Base for router URL parsers: a subclass implements parseUrl and calls these helpers to fill a
 * URLModel. The back-stack flag comes from the "_abs" query value, every query parameter is copied
 * into the model's extras, and enter and exit animations are picked from the jump type. openHandle
 * appends display defaults to the URL string only when the query lacks them. For OPEN it adds
 * "_tv=true", plus "_bbv=true" if AppManager holds any page; for POP it adds "_bbv=false". It
 * reads the jump type from the model, so setJumpType must run before it.
 */
package com.torvivo.router.urlParse;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.example.routelibrary.R;
import com.torvivo.router.model.JumpType;
import com.torvivo.router.model.URLModel;
import com.torvivo.router.page.AppManager;

import java.util.Set;

/**
 * 路由URL解析基类
 */
public abstract class UrlParse {
    protected final String TAG = getClass().getSimpleName();

    public abstract URLModel parseUrl(String url);

    public void setUrlModel(Uri uri, URLModel urlModel) {
        // A missing "_abs" means true; Android's getBooleanQueryParameter reads "false" or "0" as
        // false and any other value as true.
        urlModel.setAddaddBackStack(uri.getBooleanQueryParameter("_abs", true));
    }

    /**
     * 添加参数
     *
     * @param uri
     * @param urlModel
     */
    protected void addExtrasParams(Uri uri, URLModel urlModel) {

        Bundle extras = urlModel.getExtras();
        Set<String> set = uri.getQueryParameterNames();
        for (String key : set) {
            // Values are stored decoded, and for a repeated key getQueryParameter yields only the
            // first value.
            extras.putString(key, uri.getQueryParameter(key));
        }
    }

    /**
     * 进出动画处理
     *
     * @param jumpType
     * @param urlModel
     */
    protected void jumpAnimator(JumpType jumpType, URLModel urlModel) {

        // Jump types other than OPEN and POP leave the animations unchanged.
        if (JumpType.OPEN.equals(jumpType)) {

            urlModel.setEnterAnim(R.anim.open_in);
            urlModel.setExitAnim(R.anim.open_out);

        } else if (JumpType.POP.equals(jumpType)) {

            urlModel.setEnterAnim(R.anim.pop_in);
            urlModel.setExitAnim(R.anim.pop_out);
        }
    }

    /**
     * 打开类型的处理
     *
     * @param urlS
     * @param urlModel
     */
    protected String openHandle(String urlS, URLModel urlModel) {
        String url = urlS;

        Uri uri = Uri.parse(url);

        //OPEN默认显示标题栏
        if (JumpType.OPEN.equals(urlModel.getJumpType())) {

            // Both helpers test the original uri, so each default is judged against the caller's
            // query. For example, "m/p.html" becomes "m/p.html?_tv=true", then
            // "m/p.html?_tv=true&_bbv=true" when the page stack is non-empty.
            url = addDefaultUrlParameter(uri, url, "_tv", "true");
            url = setShowBackButton(uri, url);

        } else if (JumpType.POP.equals(urlModel.getJumpType())) {//POP默认隐藏返回按钮

            url = addDefaultUrlParameter(uri, url, "_bbv", "false");
        }

        return url;
    }

    /**
     * 如果没有设置展示默认的参数
     *
     * @param uri
     * @param url
     * @param param
     * @param value
     * @return
     */
    private String addDefaultUrlParameter(Uri uri, String url, String param, String value) {
        String urlnew = url;
        try {
            // A parameter that is present, even with an empty value, blocks the default; the
            // separator is "?" or "&" depending on whether the string already has a query.
            if (uri.getQueryParameter(param) == null) {
                StringBuilder builder = new StringBuilder(url);
                if (url.indexOf("?") < 0) {
                    builder.append("?");
                } else {
                    builder.append("&");
                }
                builder.append(param)
                        .append("=")
                        .append(value);
                urlnew = builder.toString();
            }
        } catch (Exception e) {
            Log.d("UrlParse", "添加默认参数异常");
        }
        return urlnew;
    }

    /**
     * 返回栈不为空时显示返回按钮
     *
     * @param uri
     * @param url
     * @return
     */
    private String setShowBackButton(Uri uri, String url) {
        String urlnew = url;
        if (AppManager.getInstance().size() > 0) {
            urlnew = addDefaultUrlParameter(uri, url, "_bbv", "true");
        }
        return urlnew;
    }
}
