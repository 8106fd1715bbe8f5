/*
 * Hosts pages in a FragmentManager and opens the one named by the intent's GOTO_URL extra, both at
 * creation and for later intents through onNewIntent. Without a URL it opens the tab layout. http,
 * https, www and app-scheme URLs go through parseUrl, while "module=...&page=..." strings are
 * first rewritten into the app scheme by moduleToUrl. The back key steps back through
 * fragmentManager's history before it finishes the activity.
 */
package com.torvivo.busapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.fenneLin.views.NativeAdUtil;
import com.torvivo.busapp.R;
import com.torvivo.busapp.framework.EasySWActivity;
import com.torvivo.busapp.framework.fragment.FragmentManager;
import com.torvivo.router.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.cordova.CordovaResourceApi;

public class SecondActivity extends EasySWActivity {

    public static String TAG = "MainActivity";
    public static final String GOTO_URL = "GOTO_URL";
    /**
     * Prefix of in-app URLs: moduleToUrl builds on it and parseIntent matches it.
     */
    private static final String JHXAPP = "xbapp://open/";

    private FragmentManager fragmentManager;

    private Handler mHandler;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initView();

        parseIntent(getIntent());
    }

    private void initView() {
        fragmentManager = new FragmentManager();
        // Must be ready before parseIntent opens a page, which is why onCreate calls initView
        // first.
        fragmentManager.init(this);
        if (mHandler == null) {
            mHandler = new Handler(getMainLooper());
        }
    }

    /**
     * 根据传过来的参数打开对应的页面
     */
    private void parseIntent(Intent intent) {
        if (intent != null) {
            // A "gotoad" id is passed to NativeAdUtil's click before any navigation happens.
            String adId = intent.getStringExtra("gotoad");
            if (!StringUtils.isEmpty(adId)) {
                NativeAdUtil.getsInstance().click(this, adId);
            }
            String url = intent.getStringExtra(GOTO_URL);
            if (StringUtils.isEmpty(url)) {
                fragmentManager.open("/layout_tab.json");
            } else {
                // A URL matching none of these prefixes opens nothing.
                if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("www")) {
                    fragmentManager.open(parseUrl(url));
                } else {
                    if (url.startsWith("module")) {
                        fragmentManager.open(parseUrl(moduleToUrl(url)));
                    } else if (url.startsWith(JHXAPP)) {
                        fragmentManager.open(parseUrl(url));
                    }
                }
            }
        }
    }

    // 将module转为url
    static String moduleToUrl(String moduleUrl){
        String[] ss = moduleUrl.split("&");
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < ss.length; i++) {
            String[] s = ss[i].split("=");
            map.put(s[0], s[1]);
        }
        String moduleName = map.get("module");
        String pageName = map.get("page");
        StringBuffer sb = new StringBuffer();
        if(moduleName != null && !moduleName.isEmpty()) {
            sb.append(moduleName);
            sb.append("/");
        }
        sb.append(pageName);
        sb.append(".html");

        Set<String> keys = map.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()){
            String key = iterator.next();
            if(key.equals("module") || key.equals("page")) {
                continue;
            }

            // The first extra parameter gets "?" and the rest "&"; HashMap iteration leaves their
            // order unspecified.
            if(sb.toString().indexOf("?") == -1) {
                sb.append("?");
            } else {
                sb.append("&");
            }

            sb.append(key);
            sb.append("=");
            sb.append(map.get(key));
        }

        return JHXAPP + sb.toString();
    }

    public static String parseUrl(String url) {
        url = StringUtils.toURLDecoded(url);
        Uri uri = Uri.parse(url);
        String transUrl = "";
        if (CordovaResourceApi.getUriType(uri) == CordovaResourceApi.URI_TYPE_HTTP || CordovaResourceApi.getUriType(uri) == CordovaResourceApi.URI_TYPE_HTTPS) {
            transUrl = addDefaultUrlParameter(uri, url, "_pb", "true");
            transUrl = addDefaultUrlParameter(uri, transUrl, "_tv", "true");
            transUrl = addDefaultUrlParameter(uri, transUrl, "_bbv", "true");
        } else {
            transUrl = url.substring(url.indexOf(uri.getHost()) + uri.getHost().length());
            transUrl = addDefaultUrlParameter(uri, transUrl, "_tv", "false");
            transUrl = addDefaultUrlParameter(uri, transUrl, "_bbv", "true");
        }
        Log.d(TAG, "转换完成之后的url是：" + transUrl);
        return transUrl;
    }

    private static String addDefaultUrlParameter(Uri uri, String url, String externParam, String parameter){
        // Checked against the original parsed URI, so a flag already in the query keeps its value.
        if (uri.getQueryParameter(externParam) == null) {
            StringBuilder sb = new StringBuilder(url);
            if(url.indexOf("?") < 0) {
                sb.append("?");
            } else {
                sb.append("&");
            }

            sb.append(externParam);
            sb.append("=");
            sb.append(parameter);
            url = sb.toString();
        }
        return url;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent(intent);
    }

    /**
     * 建议android按物理键返回的处理，其他物理键也可根据需求进行处理
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
        // 监听物理返回按键
        int keyCode = event.getKeyCode();
        // With no history, any back event finishes the activity. Otherwise only ACTION_UP goes
        // back, and the matching down event returns true, which consumes it. For other keys, a
        // down event that isFastDoubleClick flags is consumed without being dispatched.
        boolean isBacnKey = (keyCode == KeyEvent.KEYCODE_BACK);
        if (isBacnKey) {
            if (!fragmentManager.canGoBack()) {
                finish();
            } else {
                if (event.getAction() == KeyEvent.ACTION_UP)
                    handled = fragmentManager.goBack();
            }
        } else {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (isFastDoubleClick())
                    return handled;
            }
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }


    public FragmentManager getFragManager() {
        return fragmentManager;
    }

}
