/*
 * Turns a page URL into a PageLayout that names the fragment class to show and the URL its web
 * view loads. build makes relative paths absolute and sends offline requests for URLs that are not
 * white-listed to a network-problem page. For local files it reads a JSON layout beside the file,
 * falling back to a plain web page or a 404 page, and other schemes get an error page. Except on
 * the offline path, which merges the network page's own parameters, the requested URL's underscore
 * query parameters are merged over the result last, so they win over the JSON file. The white list
 * and the resource reader are static and shared by all calls.
 */
package com.torvivo.busapp.framework.fragment.layout;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.torvivo.busapp.XBApp;
import com.torvivo.busapp.framework.resource.ResourceApi;
import com.torvivo.busapp.framework.utils.NetWorkUtils;
import com.torvivo.busapp.framework.utils.StreamUtils;
import com.torvivo.router.utils.StringUtils;
import com.torvivo.commom.view.toolbar.PageLayout;
import com.torvivo.commom.view.toolbar.URLParmeter;
import com.torvivo.commom.view.toolbar.WebViewLayout;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.LOG;
import org.apache.cordova.Whitelist;

/**
 * 页面工厂类
 */
public class PageFactory {
    private static final String TAG = "PageFactory";

    private PageFactory() {

    }

    /**
     * Created when the class loads, so XBApp.getContext() must already return a context the first
     * time PageFactory is used.
     */
    private static ResourceApi resourceApi = new ResourceApi(XBApp.getContext());

    /**
     * While this is null, isWhiteListUrl treats every URL as allowed, so the offline page cannot
     * appear until a list is set.
     */
    private static Whitelist mLocalWhiteList;

    public static void setLocalWhiteList(Whitelist list) {
        mLocalWhiteList = list;
    }

    public static PageLayout build(String url) {
        //绝对路径
        if (url.indexOf(":") < 0 || url.indexOf(":") > 12) {
            url = resourceApi.getAbsolutePath(url, null);
        }
        LOG.d(TAG, "build:" + url);
        PageLayout pageLayout = null;
        Uri uri = Uri.parse(url);
        int uriType = CordovaResourceApi.getUriType(uri);
        // When offline and not white-listed, the network-problem page is returned at once, merged
        // with that page's own query. So the toolbar and back button show, refresh is hidden and
        // the page goes on the back stack; "_im" is not a known key and is ignored.
        if (NetWorkUtils.isConnected(XBApp.getContext()) == false && isWhiteListUrl(url) == false) { //无网络
            pageLayout = createNetWorkNotResponesPage(url);
            uri = Uri.parse(NETWORK_NOT_WORK_PAGE_URL);
            pageLayout=URLParmeter.mergePageLayout(uri,pageLayout);
            return pageLayout;
        }
        switch (uriType) {
            case CordovaResourceApi.URI_TYPE_FILE:
            case CordovaResourceApi.URI_TYPE_ASSET:
                String filePath = url;
                // The query string is cut off only to find the files. The full URL, query
                // included, still goes into a plain layout and into the final merge.
                int index = url.indexOf("?");
                if (index > 0) {
                    filePath = url.substring(0, index);
                }
                pageLayout = loadConfigPageLayout(filePath);
                // With no readable JSON file, a missing page file gives the 404 page and an
                // existing one gets a plain SimplePageFragment layout. A malformed JSON file does
                // not reach here as null; it already holds an error page.
                if (pageLayout == null) {
                    if (fileExist(filePath) == false) {
                        pageLayout = createNotFoundPage(url);
                    } else
                        pageLayout = createPageLayout(HTTP_PAGE_STYLE, url);
                }
                break;
            case CordovaResourceApi.URI_TYPE_HTTP:
            case CordovaResourceApi.URI_TYPE_HTTPS:
                pageLayout = createPageLayout(HTTP_PAGE_STYLE, url);
                break;
            case CordovaResourceApi.URI_TYPE_DATA:
            case CordovaResourceApi.URI_TYPE_CONTENT:
            case CordovaResourceApi.URI_TYPE_PLUGIN:
            case CordovaResourceApi.URI_TYPE_RESOURCE:
            default:
                // Data, content, plugin and resource URIs, and any unknown type, are not loaded;
                // they get an error page that names the URL.
                pageLayout = createErrorPageLayout(String.format("INVALID_URL(%s)", url));
        }
        // Parameters from the original URL are applied last, over whatever the JSON file or the
        // defaults set.
        pageLayout = URLParmeter.mergePageLayout(uri, pageLayout);
        return pageLayout;
    }

    /**
     * 创建文件找不到 的页面
     */
    private static PageLayout createNotFoundPage(String url) {
        String txt;
        try {
            // The URL is decoded, and the whole message is then encoded so it fits as the single
            // txt parameter of the 404 page. Java always supports UTF-8, so the catch only
            // satisfies the checked exception.
            url = URLDecoder.decode(url, "utf-8");
            txt = URLEncoder.encode(String.format("FILE_NOT_FOUND(%s)", url), "utf-8");
        } catch (UnsupportedEncodingException e) {
            txt = String.format("FILE_NOT_FOUND(%s)", url);
        }
        LOG.d(TAG, txt);
        url = NOT_FOUND_PAGE_URL + "?txt=" + txt;
        // This is the same fragment class as HTTP_PAGE_STYLE, written out as a literal.
        return createPageLayout("com.torvivo.busapp.framework.fragment.SimplePageFragment", url);

    }

    private static final String NOT_FOUND_PAGE_URL = "file:///android_asset/www/404.html";
    private static final String NETWORK_NOT_WORK_PAGE_URL = "file:///android_asset/www/network_problem.html?_tv=true&_rv=false&_abs=true&_bbv=true&_im=true";

    /**
     * Returns null when the config file cannot be opened or read, which build treats as having no
     * config. A parse failure instead logs the file body and returns an error page layout.
     */
    private static PageLayout loadConfigPageLayout(String url) {
        InputStream in = null;
        PageLayout pageLayout;
        String configPath = getPageConfigFile(url);
        String streamBody = null;
        try {
            in = resourceApi.openInputStream(Uri.parse(configPath));
            streamBody = StreamUtils.readFromStream(in);
            pageLayout = JSON.parseObject(streamBody, PageLayout.class);
            in.close();
        } catch (IOException e) {
            pageLayout = null;

        } catch (JSONException e) {
            LOG.e(TAG, "\n==================================\n" +
                    "配置文件解析异常" + "\n" +
                    "LOAD URL:" + url + "\n" +
                    "LOAD ConfigFile:" + configPath + "\n" +
                    streamBody +
                    "==================================");
            LOG.e(TAG, "JSONException", e);
            pageLayout = createErrorPageLayout(String.format("INVALID_LAYOUT_FILE(%s):", configPath));
        } finally {
            if (in != null) {
                closeInputStream(in);
            }
        }
        return pageLayout;
    }

    /**
     * 取得配置文件名称
     *
     * @param url 完整的url 文件路径
     */
    private static String getPageConfigFile(String url) {
        // Replaces the last extension with ".json", or appends it when there is none. For example
        // ".../www/home.html" becomes ".../www/home.json" and "home" becomes "home.json"; a name
        // already ending in ".json" is kept.
        if (url.endsWith(".json") == false) {
            int lastDot = url.lastIndexOf('.');
            if (lastDot != -1) {
                url = url.substring(0, lastDot) + ".json";
            } else {
                url += ".json";
            }
        }
        return url;
    }


    private static final String HTTP_PAGE_STYLE = "com.torvivo.busapp.framework.fragment.SimplePageFragment";

    /**
     * 创建异常的错误信息
     */
    public static PageLayout createErrorPageLayout(String error) {
        // The error text is appended as given, as the txt parameter of the 404 page.
        String url = NOT_FOUND_PAGE_URL + "?txt=" + error;
        return createPageLayout(HTTP_PAGE_STYLE, url);
    }

    /**
     * 无网络的情况
     *
     * @param url 完整的url 文件路径
     */
    private static PageLayout createNetWorkNotResponesPage(String url) {
        String txt;
        try {
            // The decoded requested URL is stored as the web view's original URL and touch reload
            // is switched on; the encoded message is only logged.
            url = URLDecoder.decode(url, "utf-8");
            txt = URLEncoder.encode(String.format("Notwrok Problem(%s)", url), "utf-8");
        } catch (UnsupportedEncodingException e) {
            txt = String.format("Notwrok Problem(%s)", url);
        }
        LOG.d(TAG, txt);
        String orginalurl = url;
        StringUtils.getUrlParams(url);
        url = NETWORK_NOT_WORK_PAGE_URL;
        PageLayout pageLayout = createPageLayout("com.torvivo.busapp.framework.fragment.SimplePageFragment", url);
        pageLayout.getWebView().setTouchReload(true);
        pageLayout.getWebView().setOriginalUrl(orginalurl);
        return pageLayout;
    }

    /**
     * 创建PageLayout
     *
     * @param style fragment 样式Fragment全名
     * @param url   网页页面URL
     */
    private static PageLayout createPageLayout(String style, String url) {
        // Each layout made here holds only a style (a fragment class name) and a web view URL. The
        // toolbar and other parts come later from URL parameters in mergePageLayout.
        PageLayout pageLayout = new PageLayout();
        pageLayout.setStyle(style);
        WebViewLayout webView = new WebViewLayout();
        webView.setUrl(url);
        pageLayout.setWebView(webView);
        return pageLayout;
    }

    /**
     * 检查URL是否为启动白名单
     */
    private static boolean isWhiteListUrl(String url) {
        // With a list set, the answer comes from Cordova's Whitelist match; without one, the
        // result is true.
        if (mLocalWhiteList != null) {
            return mLocalWhiteList.isUrlWhiteListed(url);
        }
        return true;
    }

    /**
     * 关闭文件
     */
    private static void closeInputStream(InputStream inputStream) {
        // A failure while closing is dropped.
        try {
            inputStream.close();
        } catch (IOException e1) {
        }
    }

    /**
     * A file counts as present when resourceApi can open it; any IOException, including not found,
     * gives false.
     */
    private static boolean fileExist(String filePath) {
        boolean exist = false;
        try {
            Uri uri = Uri.parse(filePath);
            InputStream in = resourceApi.openInputStream(uri);
            in.close();
            exist = true;
        } catch (IOException e) {
        }
        return exist;
    }
}
