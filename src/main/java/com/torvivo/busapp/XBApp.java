package com.torvivo.busapp;

import android.content.Context;

import com.torvivo.busapp.framework.EasySWApp;

/**
 * 应用入口：保存全局 Context，初始化路由表和路由拦截器
 */
public class XBApp extends EasySWApp {

    private static Context context;

    @Override
    public void onCreate() {
        context = getApplicationContext();
        super.onCreate();
    }

    public static Context getContext() {
        return context;
    }
}
