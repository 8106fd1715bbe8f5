package com.torvivo.busapp.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.torvivo.busapp.framework.EasySWApp;
import com.torvivo.busapp.framework.fragment.FragmentFactory;
import com.torvivo.router.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.cordova.CordovaResourceApi;

/**
 * URL处理类
 */
public class UrlHandle {

    private static final String GOHOME = "xbapp://home";
    private static final String GOTO_URL = "GOTO_URL";
    /**
     * Prefix of in-app page URLs; moduleToUrl output and rewritten push URLs both start with it.
     */
    private static final String JHXAPP = "xbapp://open/";
    private static final String TAG = "UrlHandle";
    /**
     * Push-window prefix that doOpen swaps for JHXAPP.
     */
    private static final String PUSHURL = "jhxapp://pushwindows?url=";

    /**
     * 处理从推送消息或者Intent里面的数据
     *
     * @param context
     * @param intent
     */
    public static Fragment uriHandle(Activity context, Intent intent) {
        // The Application must be an EasySWApp, or this cast throws.
        FragmentFactory factory = ((EasySWApp) context.getApplication()).getFragmentManager().getFragmentFactory();
        if (null != intent) {
            String origin_url = null;
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                origin_url = bundle.getString("origin_url");
            }
            // A non-null origin_url skips every other check.
            if (null != origin_url) {
                return factory.build(origin_url);
            }

            String gotoAd = intent.getStringExtra("gotoad");
            StringUtils.isEmpty(gotoAd);
            // 处理gotoUrl
            String gotoUrl = intent.getStringExtra(GOTO_URL);
            Uri data = intent.getData();
            // 页面跳转
            if (StringUtils.isEmpty(gotoUrl)) {
                if (data != null) {
                    return doOpen(context, data);
                }
                return factory.build("/layout_tab.json");
            } else {
                if (gotoUrl.startsWith("http://")
                        || gotoUrl.startsWith("https://")
                        || gotoUrl.startsWith("www")
                        || gotoUrl.startsWith(JHXAPP)) {
                    // GOHOME is a different prefix from JHXAPP, so home URLs reach the last
                    // branch, which passes them to the factory unparsed.
                    return factory.build(parseUrl(gotoUrl));
                } else if (gotoUrl.startsWith("module")) {

                    String url = moduleToUrl(gotoUrl);
                    return factory.build(parseUrl(url));

                } else if (gotoUrl.startsWith(GOHOME)) {
                    return factory.build(gotoUrl);
                }
            }
        }
        // Reached when the intent is null or GOTO_URL matches none of the prefixes.
        return null;
    }

    private static Fragment doOpen(Activity activity, Uri data) {
        FragmentFactory factory = ((EasySWApp) activity.getApplication()).getFragmentManager().getFragmentFactory();
        if (data != null) {
            String infoId = data.getQueryParameter("infoId");
            String url = data.toString();
            if (!TextUtils.isEmpty(infoId)) {
                String infoType = data.getQueryParameter("infoType");
                String producer = data.getQueryParameter("producer");
            } else if (url.startsWith(PUSHURL)) {
                //拦截推送页面
                String glocalurl = url.replace(PUSHURL, JHXAPP);
                return factory.build(parseUrl(glocalurl));
            } else if (url.startsWith("hnxbus://open")) {

                // Every occurrence of hnxbus is replaced, mapping the scheme onto xbapp.
                String glocalurl = url.replace("hnxbus", "xbapp");
                return factory.build(parseUrl(glocalurl));
            }

        }
        return null;
    }

    /**
     * 模块跳转
     *
     * @param url
     * @return
     */
    private static String moduleToUrl(String url) {
        String[] paramspli = url.split("&");
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < paramspli.length; i++) {
            String param = paramspli[i];
            // Each &-separated piece must contain "=", or index 1 throws; for a=b=c only b is
            // kept, and a repeated key keeps its last value.
            String[] moduleIdspli = param.split("=");
            String moduleId = moduleIdspli[0];
            String pageId = moduleIdspli[1];
            map.put(moduleId, pageId);
        }
        String module = map.get("module");
        String page = map.get("page");
        StringBuffer sb = new StringBuffer();
        // An absent or empty module leaves only page.html with no folder part.
        if (!(null == module || module.isEmpty())) {
            sb.append(module);
            sb.append("/");
        }

        sb.append(page);
        sb.append(".html");
        // Extra keys follow HashMap iteration order, which is unspecified; the first gets "?" and
        // the rest "&".
        Set<String> keys = map.keySet();
        Iterator<String> it = keys.iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (!key.equals("module") && !key.equals("page")) {
                if (sb.toString().indexOf("?") == -1) {
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");

                sb.append(map.get(key));
            }
        }
        url = JHXAPP + sb.toString();
        return url;
    }

    /**
     * 解析url
     *
     * @param url
     * @return
     */
    private static String parseUrl(String url) {
        // 非http/https的url去掉协议和host部分
        String urlStr = StringUtils.toURLDecoded(url);
        // The URL is decoded before parsing, so escaped characters are read as literals.
        Uri uri = Uri.parse(urlStr);
        int urlType = CordovaResourceApi.getUriType(uri);
        if (CordovaResourceApi.URI_TYPE_HTTP == urlType
                || CordovaResourceApi.URI_TYPE_HTTPS == urlType) {
            urlStr = addDefaultUrlParameter(uri, urlStr, "_bbv", "true");
        } else {
            String host = uri.getHost();
            String htmlS = host.substring(0);
            int indexOf = urlStr.indexOf(htmlS);
            int htmlLen = htmlS.length();
            urlStr = urlStr.substring(indexOf + htmlLen);
            // Non-HTTP URLs get _bbv only when _tv= is absent from what remains.
            if (!urlStr.contains("_tv=")) {
                urlStr = addDefaultUrlParameter(uri, urlStr, "_bbv", "true");
            }

        }
        Log.d(TAG, "转换完成之后的url是：" + urlStr);
        return urlStr;
    }

    private static String addDefaultUrlParameter(Uri uri, String urlStr,
                                                 String paramName, String paramValue) {
        // The query check runs on the parsed full URL, but the text is appended to urlStr; a
        // parameter that is present but empty is not null, so nothing is added.
        if (uri.getQueryParameter(paramName) == null) {
            StringBuilder appendUrl = new StringBuilder(urlStr);
            // "?" starts a new query and "&" extends an existing one.
            if (urlStr.indexOf("?") < 0) {
                appendUrl.append("?");
            } else {
                appendUrl.append("&");
            }
            appendUrl.append(paramName).append("=").append(paramValue);
            urlStr = appendUrl.toString();
        }
        return urlStr;
    }
}
