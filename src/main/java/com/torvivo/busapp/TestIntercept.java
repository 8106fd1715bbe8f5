/*
 * Shows a short "MainTest" toast on the given context, so it must be called on the main thread.
 */
package com.torvivo.busapp;

import android.content.Context;
import android.widget.Toast;

/**
 * 路由 MainTest 的测试入口
 */
public class TestIntercept {

    public static void testIntercept(Context context) {
        Toast.makeText(context, "MainTest", Toast.LENGTH_SHORT).show();
    }
}
