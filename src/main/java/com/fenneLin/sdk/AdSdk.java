/*
 * Keeps process-wide SDK state: the application context, the user agent and the host app version,
 * plus fixed version and channel constants. Code that calls getApplicationContext or
 * getSharedPreferences gets null until init has stored the context.
 */
package com.fenneLin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;
import android.webkit.WebView;

import com.fenneLin.ad.ServerIpRefresher;
import com.fenneLin.ad.StringUtils2;

public class AdSdk {
    public static Context getApplicationContext() {
        return appContext;
    }

    public static SharedPreferences getSharedPreferences() {
        return appContext == null ? null : appContext.getSharedPreferences(AdSdk.PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static Context appContext = null;


    // 当前的版本
    public static final String VERSION_NAME = "v2.0";
    // 此版本的更新时间
    public static final String RELEASE_TIME = "2018-03-02 11:10:00";
    // 当前的版本号
    public static final int VERSION_CODE = 7516;

    public static boolean initialized = false;
    public static String userAgent;
    public static String appVersion;
    // 渠道
    public static final String CHANNEL = "kaijuan";

    public static final int DEFAULT_MODE = 0;

    public static final String PREFS_NAME = "ibkad_config";

    public static void init(Context context) {

        // Stores the application context rather than the one passed in, so the static field never
        // holds an activity.
        appContext = context.getApplicationContext();

        // 获取当前系统的 UA
        if (StringUtils2.isBlank(AdSdk.userAgent)) {
            // Creating a WebView requires the main thread, so init is expected to be called there.
            WebView wv = new WebView(AdSdk.appContext);
            AdSdk.userAgent = wv.getSettings().getUserAgentString();
            if (StringUtils2.isBlank(AdSdk.userAgent)) {
                AdSdk.userAgent = "Mozilla/5.0 (Linux; Android 4.4.4; Nexus 4 Build/KTU84P) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/33.0.0.0 Mobile Safari/537.36";
            }
        }

        // Both values are filled only while blank, so calling init again keeps them.
        if(StringUtils2.isBlank(AdSdk.appVersion)) {
            try {
                AdSdk.appVersion = AdSdk.appContext.getPackageManager().getPackageInfo(AdSdk.appContext.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // This fallback is used when the package manager cannot find the app's own
                // package.
                AdSdk.appVersion = "4.3";
            }
        }

        ServerIpRefresher.refresh();

        Log.i("xxxxxxxxxxxxxxx", "Ym sdk current version is " + VERSION_NAME + "; release time = " + RELEASE_TIME);
    }

}
