/*
 * Turns a page address into a Fragment. A few fixed route names map straight to built-in
 * fragments. Any other address is made absolute and then resolved to a PageLayout. That layout
 * comes from a companion .json config, a default web-page layout, a not-found page, an invalid-URL
 * page, or a network-problem page when offline. buildFragment then makes the Fragment by loading
 * the layout's style class by name through reflection; the class must implement LayoutFragment.
 * Every failure on this path becomes an error page instead of an exception, except in code outside
 * these try blocks.
 */
package com.torvivo.busapp.framework.fragment;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.torvivo.commom.view.toolbar.PageLayout;
import com.torvivo.commom.view.toolbar.URLParmeter;
import com.torvivo.commom.view.toolbar.WebViewLayout;
import com.torvivo.busapp.framework.netease.NewsListFragment;
import com.torvivo.busapp.framework.resource.ResourceApi;
import com.torvivo.busapp.framework.utils.NetWorkUtils;
import com.torvivo.busapp.framework.utils.StreamUtils;
import com.torvivo.router.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Properties;

import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.LOG;
import org.apache.cordova.Whitelist;

/**
 * Fragment 工厂
 * 根据URL、页面布局配置文件以及URL参数创建Fragment，
 * 并处理找不到页面、断网等情况
 */
public class FragmentFactory {
    public static final String TAG = "FragmentFactory";

    public static final String DEFAULT_STYLE = "com.torvivo.busapp.framework.fragment.SimplePageFragment";
    public static final String HTTP_PAGE_STYLE = DEFAULT_STYLE;

    public static final String NETWORK_NOT_WORK_PAGE_URL = "file:///android_asset/www/network_problem.html?_tv=true&_rv=false&_abs=true&_bbv=true&_im=true";
    public static final String NOT_FOUND_PAGE_URL = "file:///android_asset/www/404.html";

    Context mContext;
    ResourceApi resourceApi;


    /**
     * When null, every URL counts as whitelisted, so offline navigation is never redirected to the
     * network-problem page.
     */
    Whitelist mLocalWhiteList;




    public FragmentFactory(Context context){
        mContext = context;
        resourceApi = new ResourceApi(context);
    }

    public void setLocalWhiteList(Whitelist lw) {
        mLocalWhiteList = lw;
    }

    protected boolean isWhiteListUrl(String url) {
        return mLocalWhiteList != null ? mLocalWhiteList.isUrlWhiteListed(url) : true;
    }


    /**
     * Only an exact match such as "/newsfeeds" takes a fixed route; "/newsfeeds?x=1" goes down the
     * general path.
     */
    public Fragment build(String url) {
        Fragment fragment;
        if(url.equals("/newsfeeds")){
            fragment= new NewsListFragment();
        } else if (url.equals("/hn_city_service")) {
            fragment= new CityServiceFragment();
        } else {
            // 绝对路径检验并且调整绝对路径
            // file:///
            // http:///
            if(url.indexOf(":")<0 || url.indexOf(":")>12) {
                url = resourceApi.getAbsolutePath(url, null);
            }
            LOG.d(TAG,"build:"+url);

            Uri uri = Uri.parse(url);
            PageLayout pageLayout ;
            int type = CordovaResourceApi.getUriType(uri);
            // This is checked before the URI type, so any non-whitelisted address, local files
            // included, gets the network-problem page while the device is offline.
            if (!NetWorkUtils.isConnected(mContext) && !isWhiteListUrl(url)) {
                pageLayout = createNetWorkNotResponesPage(url);
                Uri parseUri = Uri.parse(NETWORK_NOT_WORK_PAGE_URL);
                // The merge uses the fixed page's own URI, so its query flags apply instead of the
                // requested URL's parameters.
                pageLayout = URLParmeter.mergePageLayout(parseUri,pageLayout);

            } else {
                switch(type) {
                    case CordovaResourceApi.URI_TYPE_HTTP:
                    case CordovaResourceApi.URI_TYPE_HTTPS:
                        pageLayout = createPageLayout(HTTP_PAGE_STYLE, url);
                        break;
                    case CordovaResourceApi.URI_TYPE_FILE:
                    case CordovaResourceApi.URI_TYPE_ASSET:
                        String file = url;
                        int pos = url.indexOf("?");
                        if(pos > 0 ) {
                            file = url.substring(0,pos);
                        }
                        pageLayout = loadConfigPageLayout(file);
                        // A missing config with a missing file gives the not-found page. A missing
                        // config with an existing file gives the plain web layout. A config that
                        // fails to parse already returns a non-null error layout, so neither
                        // branch runs.
                        if (pageLayout == null && !fileExist(file)) {
                            pageLayout = createNotFoundPage(url);
                        } else if(pageLayout == null) {
                            pageLayout = createPageLayout(HTTP_PAGE_STYLE, url);
                        }
                        break;
                    default:
                        pageLayout = createErrorPageLayout(String.format("INVALID_URL(%s)",url));
                        break;
                }
                pageLayout = URLParmeter.mergePageLayout(uri,pageLayout);
            }
            fragment =  buildFragment(pageLayout);
        }

       return fragment;
    }

    /**
     * Existence means the resource API could open the stream; only an IOException counts as
     * absent.
     */
    protected boolean fileExist(String file) {
        boolean result = true;
        try{
            Uri uri = Uri.parse(file);
            InputStream stream = resourceApi.openInputStream(uri);
            stream.close();
        } catch(IOException e) {
            result = false;
        }
        return result;
    }


    /**
     * Returns null when the config cannot be read, which tells build to fall back. It returns an
     * error layout when the config is present but is not valid PageLayout JSON.
     */
    protected PageLayout loadConfigPageLayout(String url) {
        String configFile = getPageConfigFile(url);
        InputStream stream = null;
        String json = null;
        PageLayout layout = null;
        try{
            Uri uri = Uri.parse(configFile);
            stream = resourceApi.openInputStream(uri);
            json = StreamUtils.readFromStream(stream);
            layout = JSON.parseObject(json, PageLayout.class);
            stream.close();
            // Clearing the reference after a successful close stops the finally block from closing
            // the stream a second time.
            stream = null;
        }catch(IOException e) {
            layout = null;
        }catch(JSONException e) {
            LOG.e(TAG,"\n==================================\n配置文件解析异常" +
                    "\nLOAD URL:"+url+"\nLOAD ConfigFile:"+configFile
                    +"\n"+json
                    +"==================================");
            LOG.e(TAG,"JSONException", e);
            layout = createErrorPageLayout(String.format("INVALID_LAYOUT_FILE(%s):", configFile));
        } finally {
            if(stream != null) {
                closeInputStream(stream);
            }
        }
        return layout;
    }

    protected Fragment buildFragment(PageLayout pageLayout){
         Fragment fragment = null;
        String style = pageLayout.getStyle();
        // Layouts loaded from config may hold a relative web URL; any URL without a colon is made
        // absolute and written back into the layout.
        if(pageLayout.getWebView() != null && pageLayout.getWebView().getUrl() != null) {
            String url = pageLayout.getWebView().getUrl();
            if(url.indexOf(":")<0) {
                url = resourceApi.getAbsolutePath(url, null);
                pageLayout.getWebView().setUrl(url);
            }
        }

        try{
            if(style == null) {
                style = DEFAULT_STYLE;
                pageLayout.setStyle(DEFAULT_STYLE);
            }
            // The style string must name a class that implements LayoutFragment and has a
            // no-argument constructor. Otherwise, or on any reflection failure, the result is an
            // error page.
            Class mainClass = LayoutFragment.class;
            Class childClass = Class.forName(style);
            if(mainClass.isAssignableFrom(childClass)){
                LayoutFragment layoutFragment = (LayoutFragment) childClass.newInstance();
                layoutFragment.setPageLayout(pageLayout);
                fragment = layoutFragment.getFragment();
            }else {
                Log.e(TAG,"buildFragment invalid style:"+style);
                fragment = buildErrorPage(String.format("INVALID_STYLE(%s):",style));
            }
        } catch(Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("\n==================================");
            sb.append("\nFragment 构建失败");
            sb.append("\nStyle:"+style);
            if(pageLayout.getWebView() != null) {
                sb.append("\nLOAD URL:"+pageLayout.getWebView().getUrl());
            }
            LOG.e(TAG, sb.toString());
            LOG.e(TAG, "",e);
            sb.append("==================================");
            fragment = buildErrorPage(String.format("INVALID_STYLE(%S)",style));
        }
        return fragment;
    }

    protected PageLayout createPageLayout(String style, String url) {
        PageLayout layout = new PageLayout();
        layout.setStyle(style);
        WebViewLayout webViewLayout = new WebViewLayout();
        webViewLayout.setUrl(url);
        layout.setWebView(webViewLayout);
        return layout;
    }
    protected PageLayout createErrorPageLayout(String msg) {

        // The message is appended to the query without encoding; callers that need encoding do it
        // themselves, as createNotFoundPage does.
        String notFoundUrl = NOT_FOUND_PAGE_URL.concat("?txt=").concat(msg);
        return createPageLayout(HTTP_PAGE_STYLE, notFoundUrl);
    }

    public PageLayout createNotFoundPage(String url) {
        String error ;
        try {
            url = URLDecoder.decode(url,"utf-8");
            error = URLEncoder.encode(String.format("FILE_NOT_FOUND(%s)", url), "utf-8");
        }catch(UnsupportedEncodingException e) {
            error = String.format("FILE_NOT_FOUND(%s)", url);
        }
        LOG.d(TAG, error);

        String notFoundUrl = NOT_FOUND_PAGE_URL.concat("?txt=").concat(error);
        return createPageLayout(HTTP_PAGE_STYLE, notFoundUrl);
    }

    /**
     * The encoded error is only logged. The page returned always shows the fixed network-problem
     * URL, allows touch-to-reload, and keeps the decoded original URL so that a reload can return
     * to it.
     */
    public  PageLayout createNetWorkNotResponesPage(String url) {
        String error ;

        try {
            url = URLDecoder.decode(url,"utf-8");
            error = URLEncoder.encode(String.format("Notwrok Problem(%s)", url), "utf-8");
        }catch(UnsupportedEncodingException e) {
            error = String.format("Notwrok Problem(%s)", url);
        }
        LOG.d(TAG, error);
        String originalurl = url;

        StringUtils.getUrlParams(url);


        url = NETWORK_NOT_WORK_PAGE_URL;
        PageLayout pseudoPage = createPageLayout(HTTP_PAGE_STYLE, url);
        pseudoPage.getWebView().setTouchReload(true);
       pseudoPage.getWebView().setOriginalUrl(originalurl);
        return pseudoPage;
    }

    protected void closeInputStream(InputStream stream) {
        try {
            stream.close();
        }catch(IOException e1) {

        }
    }


    /**
     * Swaps the text after the last dot for ".json", or appends ".json" when there is no dot. For
     * example, "www/a.html" gives "www/a.json" and "www/a" gives "www/a.json".
     */
    protected String getPageConfigFile(String url) {
        if(!url.endsWith(".json")) {
            int dotLocation = url.lastIndexOf('.');
            if(dotLocation != -1) {
                url = url.substring(0,dotLocation).concat(".json");
            } else {
                url = url.concat(".json");
            }
        }
        return url;
    }

    public Fragment buildNetDisablePage(String message, Properties pro) {

       return null;
    }
    public Fragment buildErrorPage(String msg) {
        PageLayout layout = createErrorPageLayout(msg);
        SimplePageFragment pageFragment = new SimplePageFragment();
        pageFragment.setPageLayout(layout);
        return pageFragment;
    }

}
