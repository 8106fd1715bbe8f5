/*
 * Hosts a Cordova web view inside a support fragment and passes the fragment's lifecycle events
 * and activity results to it. initCordova must run before loadUrl or handleJavaScript have any
 * effect. It parses config.xml, builds the web view and connects the plugin manager to the cordova
 * interface. The inner interface launches plugin activities from this fragment, so their results
 * come back here and then to the plugin that asked. It also turns the onPageFinished message into
 * a call to the hook that subclasses can override.
 */
package com.torvivo.busapp.framework.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.torvivo.busapp.framework.cordova.FragmentCordovaInterface;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginEntry;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 在 support Fragment 中运行 Cordova 页面: 读取 res/xml/config.xml, 插件通过
 * FragmentCordovaInterface 取得本 Fragment, Activity 返回结果交给发起的插件.
 */
public class CordovaFragment extends Fragment implements JavaScriptHandler {
    public static String TAG = "CordovaFragment";

    protected String launchUrl;
    protected CordovaWebView appView;
    protected CordovaPreferences preferences;
    protected ArrayList<PluginEntry> pluginEntries;
    protected CordovaInterfaceImpl cordovaInterface;
    /**
     * Defaults to false, so onResume does not resume the web view until setResumeFlag(true) is
     * called.
     */
    private boolean resumeFlag = false;

    /**
     * 只初始化一次, 重复调用直接返回
     */
    protected void initCordova(Activity activity) {
        // appView also serves as the initialised flag, so a later call keeps the first setup.
        if (appView != null) {
            return;
        }
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(activity);
        preferences = parser.getPreferences();
        preferences.setPreferencesBundle(activity.getIntent().getExtras());
        pluginEntries = parser.getPluginEntries();
        cordovaInterface = new FragmentCordovaInterfaceImpl(activity);
        appView = makeWebView(activity);
        appView.init(cordovaInterface, pluginEntries, preferences);
        // This runs after init, because the web view creates its plugin manager during
        // initialisation.
        cordovaInterface.onCordovaInit(appView.getPluginManager());
    }

    protected CordovaWebView makeWebView(Activity activity) {
        return new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(activity, preferences));
    }

    public void loadUrl(String url) {
        if (appView != null) {
            // Passing true recreates the plugins for the loaded page.
            appView.loadUrlIntoView(url, true);
        }
    }

    /**
     * 页面加载完成
     */
    public void onPageFinished() {
    }

    /**
     * 当前显示的页面才在 onResume 中恢复 webView
     */
    public void setResumeFlag(boolean flag) {
        resumeFlag = flag;
    }

    /**
     * 调用页面中名为 method 的函数, args 作为字符串参数传入
     */
    @Override
    public void handleJavaScript(String method, Object args) {
        if (appView == null || getActivity() == null) {
            return;
        }
        // The method name and the argument are JSON-quoted, so quotes or newlines in them cannot
        // end the string early; null args calls the function with no argument. For example, method
        // onBack with args 1 calls window["onBack"] with "1", and nothing runs if that is not a
        // function.
        String param = args == null ? "" : JSONObject.quote(String.valueOf(args));
        final String js = String.format("javascript:(function(){var f=window[%s];if(typeof f==='function'){f(%s);}})()",
                JSONObject.quote(method), param);
        LOG.d(TAG, "handleJavaScript: %s", js);
        // Loading is posted to the UI thread, so this method can be called from other threads.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appView.loadUrl(js);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (appView != null && resumeFlag) {
            appView.handleResume(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (appView != null) {
            appView.handlePause(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (appView != null) {
            appView.handleStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appView != null) {
            appView.handleDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (cordovaInterface != null) {
            cordovaInterface.onActivityResult(requestCode, resultCode, data);
        }
    }

    private class FragmentCordovaInterfaceImpl extends CordovaInterfaceImpl implements FragmentCordovaInterface {

        FragmentCordovaInterfaceImpl(Activity activity) {
            super(activity);
        }

        @Override
        public Fragment getFragment() {
            return CordovaFragment.this;
        }

        @Override
        public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
            // The plugin is recorded before the launch so the result can be routed back to it.
            setActivityResultCallback(command);
            // Launching from the fragment delivers the result to this fragment's onActivityResult.
            CordovaFragment.this.startActivityForResult(intent, requestCode);
        }

        @Override
        public Object onMessage(String id, Object data) {
            if ("onPageFinished".equals(id)) {
                onPageFinished();
            }
            return super.onMessage(id, data);
        }
    }
}
