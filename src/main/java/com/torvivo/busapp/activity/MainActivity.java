/*
 * Hosts every page as a fragment inside one activity. Each incoming intent, whether the launch
 * intent or a later one delivered through onNewIntent, is turned into a path or URL that the
 * application-wide FragmentManager opens. An ad id in the intent is reported as a click first.
 * Router callbacks for going home and for returning values are passed to whichever fragment is on
 * top of the manager's stack.
 */
package com.torvivo.busapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fenneLin.views.NativeAdUtil;
import com.torvivo.busapp.R;
import com.torvivo.busapp.framework.EasySWApp;
import com.torvivo.busapp.framework.EasySWActivity;
import com.torvivo.busapp.framework.fragment.FragmentManager;
import com.torvivo.busapp.framework.fragment.JavaScriptHandler;
import com.torvivo.busapp.framework.fragment.TabFragment;
import com.torvivo.router.callback.GoHomeListener;
import com.torvivo.router.utils.StringUtils;

/**
 * 主界面，页面放在 fl_content 中，由全局的 FragmentManager 管理
 */
public class MainActivity extends EasySWActivity implements GoHomeListener, JavaScriptHandler {

    public static final String GOTO_URL = "GOTO_URL";
    private static final String JHXAPP = "xbapp://open/";

    private FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The manager belongs to the application and outlives this activity, so init binds it to
        // the current instance. That has to happen before parseIntent opens anything.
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
        // With no target, the tab layout opens only when the stack is empty, so a later intent
        // without a URL keeps the pages already open.
        if (StringUtils.isEmpty(url)) {
            if (fragmentManager.stack.size() == 0) {
                fragmentManager.open("/layout_tab.json");
            }
        } else if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("www")
                || url.startsWith(JHXAPP)) {
            // Web addresses, strings starting with www, and the app's own scheme all go through
            // SecondActivity.parseUrl.
            fragmentManager.open(SecondActivity.parseUrl(url));
        } else if (url.startsWith("module")) {
            // A module string is first turned into a URL and then parsed the same way.
            fragmentManager.open(SecondActivity.parseUrl(SecondActivity.moduleToUrl(url)));
        } else if (url.startsWith("/")) {
            // A leading slash marks a local layout path, which is opened as is. Any other form is
            // ignored.
            fragmentManager.open(url);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the launch intent.
        setIntent(intent);
        parseIntent(intent);
    }

    /**
     * 路由回到首页: 回到 tab 页并选中第 tabIndex 个 tab
     */
    @Override
    public void goHome(int tabIndex) {
        // The stack is unwound to home first, so the top fragment checked next is the tab page
        // when one exists.
        fragmentManager.goHome();
        Fragment top = fragmentManager.getTopFragment();
        // If the top fragment is not a TabFragment, tabIndex is ignored.
        if (top instanceof TabFragment) {
            ((TabFragment) top).goHome(tabIndex);
        }
    }

    /**
     * 路由返回时的参数交给当前页面的 JavaScript
     */
    @Override
    public void handleJavaScript(String method, Object args) {
        Fragment top = fragmentManager.getTopFragment();
        // If the top fragment cannot handle JavaScript, the call is dropped.
        if (top instanceof JavaScriptHandler) {
            ((JavaScriptHandler) top).handleJavaScript(method, args);
        }
    }
}
