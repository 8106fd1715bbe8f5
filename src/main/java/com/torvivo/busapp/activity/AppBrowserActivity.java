package com.torvivo.busapp.activity;

import android.content.Context;
import android.content.Intent;

/**
 * 应用内浏览器: 在新窗口中打开一个 http(s) 页面, 页面参数 _pb, _tv, _bbv 决定进度条、标题栏和返回键
 */
public class AppBrowserActivity extends SecondActivity {

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, AppBrowserActivity.class);
        intent.putExtra(GOTO_URL, url);
        context.startActivity(intent);
    }
}
