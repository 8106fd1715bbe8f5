/*
 * Application subclass that runs once per process before any activity. It keeps the application
 * context for static access, then sets up the ad helper, loads the route table and attaches the
 * route interceptor.
 */
package com.torvivo.busapp;

import android.content.Context;

import com.fenneLin.views.NativeAdUtil;
import com.torvivo.busapp.common.BundleIntercept;
import com.torvivo.busapp.framework.EasySWApp;
import com.torvivo.router.route.XbRoute;

/**
 * 应用入口：保存全局 Context，初始化广告SDK、路由表和路由拦截器
 */
public class XBApp extends EasySWApp {

    private static Context context;

    @Override
    public void onCreate() {
        // Stored before super.onCreate, so getContext already has a value for anything the base
        // class runs during its own startup.
        context = getApplicationContext();
        super.onCreate();
        // 广告SDK：闪屏页没有服务器广告时请求原生广告
        NativeAdUtil.getsInstance().init(this, "busapp");
        // The route table is loaded from the asset name given here before the interceptor is
        // attached.
        XbRoute.getInstance().initRouteTable(this, "route_table.json");
        XbRoute.getInstance().setInterceptor(new BundleIntercept());
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }
}
