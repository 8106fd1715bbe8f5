/*
 * A single check, run with the context and the parsed URLModel, before a route jump.
 */
package com.torvivo.router.callback;

import android.content.Context;

import com.torvivo.router.model.URLModel;

/**
 * 路由拦截器，返回true表示已处理，不再跳转
 */
public interface RouteInterceptor {

    boolean onIntercept(Context context, URLModel urlModel);
}
