/*
 * Base activity whose onBack(View) matches the android:onClick signature, letting layouts bind
 * back buttons to finish().
 */
package com.tordevia.tangshan.base;

import android.app.Activity;
import android.view.View;

/**
 * 充值模块页面基类
 */
public class BaseActivity extends Activity {

    /**
     * 标题栏返回按钮
     */
    public void onBack(View v) {
        finish();
    }
}
