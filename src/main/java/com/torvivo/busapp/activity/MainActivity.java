package com.torvivo.busapp.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fenneLin.views.NativeAdUtil;
import com.torvivo.busapp.R;
import com.torvivo.busapp.framework.EasySWApp;
import com.torvivo.busapp.framework.EasySWActivity;
import com.torvivo.busapp.framework.fragment.FragmentManager;
import com.torvivo.router.utils.StringUtils;

/**
 * 主界面，页面放在 fl_content 中，由全局的 FragmentManager 管理
 */
public class MainActivity extends EasySWActivity {

    public static final String GOTO_URL = "GOTO_URL";
    private static final String JHXAPP = "xbapp://open/";

    private FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        fragmentManager = ((EasySWApp) getApplication()).getFragmentManager();
        fragmentManager.init(this);

        parseIntent(getIntent());
    }

    /**
     * 根据传过来的参数打开对应的页面，没有页面时打开首页 tab
     */
    private void parseIntent(Intent intent) {
        String adId = intent.getStringExtra("gotoad");
        if (!StringUtils.isEmpty(adId)) {
            NativeAdUtil.getsInstance().click(this, adId);
        }
        String url = intent.getStringExtra(GOTO_URL);
        if (StringUtils.isEmpty(url)) {
            // 路由打开的页面地址
            url = intent.getStringExtra("origin_url");
        }
        if (StringUtils.isEmpty(url)) {
            if (fragmentManager.stack.size() == 0) {
                fragmentManager.open("/layout_tab.json");
            }
        } else if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("www")
                || url.startsWith(JHXAPP)) {
            fragmentManager.open(SecondActivity.parseUrl(url));
        } else if (url.startsWith("module")) {
            fragmentManager.open(SecondActivity.parseUrl(SecondActivity.moduleToUrl(url)));
        } else if (url.startsWith("/")) {
            fragmentManager.open(url);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        parseIntent(intent);
    }
}
