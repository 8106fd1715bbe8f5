/*
 * Resolves route URLs to target activities and starts them. initRouteTable must run first: it
 * keeps the application context, registers AppManager for activity lifecycle events and loads the
 * module-to-class table from JSON. build parses a URL with a parser chosen by host and path, then
 * attaches the matching class info to the resulting URLModel. navigation either hands back and
 * home jumps to PageManager or builds an Intent for the target class. One instance is shared, and
 * an optional interceptor can stop any navigation.
 */
package com.torvivo.router.route;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.torvivo.router.RouteConstant;
import com.torvivo.router.callback.NavigationCallback;
import com.torvivo.router.callback.RouteInterceptor;
import com.torvivo.router.model.JumpType;
import com.torvivo.router.model.RouteClassInfo;
import com.torvivo.router.model.URLModel;
import com.torvivo.router.page.AppManager;
import com.torvivo.router.page.PageManager;
import com.torvivo.router.urlParse.UrlParse;
import com.torvivo.router.urlParse.UrlParseNative;
import com.torvivo.router.urlParse.UrlParsePre;
import com.torvivo.router.urlParse.UrlParseRemoteWeb;
import com.torvivo.router.urlParse.UrlParseWeb;
import com.torvivo.router.utils.AssertUtils;
import com.torvivo.router.utils.LOG;

import java.util.List;
import java.util.Map;

public final class XbRoute {

    private static final XbRoute INSTANT = new XbRoute();
    private static final String TAG = "XbRoute";
    /**
     * Maps each module name to its candidate classes; it is null until initRouteTable runs, and
     * build throws while it is null.
     */
    private Map<String, List<RouteClassInfo>> routeClassMap;
    /**
     * Application context used when navigation is given no context.
     */
    private Context mContext;
    private RouteInterceptor mInterceptor;

    private final String HOST = "m.router.example";
    private final String PATH = "/webview/webview";
    private final String REMOTE_PATH = "/webview/remoteWeb";
    /**
     * Replaced on each build call, so it holds only the parser of the latest URL.
     */
    private UrlParse urlParse;

    private XbRoute() {
    }

    public static XbRoute getInstance() {
        return INSTANT;
    }

    public void initRouteTable(Application application, String json) {
        mContext = application;
        AppManager.getInstance().registerActivityLifecycleCallbacks(application);
        routeClassMap = AssertUtils.getArouteInfo(mContext, json);
    }

    /**
     * Picks the parser by host and path. Our host with the webview path uses the web parser, with
     * the remote path the remote web parser, with any other path the native parser, and any
     * other host uses UrlParsePre.
     */
    public URLModel build(String url) {
        // An empty URL returns before the route table check, so this case works even before
        // initialisation.
        if (TextUtils.isEmpty(url)) {
            return URLModel.newEmptyInstant();
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String path = uri.getPath();
        URLModel modelPare = null;
        if (!TextUtils.isEmpty(host)) {
            if (HOST.equals(host)) {
                if (PATH.equals(path)) {
                    urlParse = new UrlParseWeb();
                    modelPare = urlParse.parseUrl(url);
                } else if (REMOTE_PATH.equals(path)) {
                    urlParse = new UrlParseRemoteWeb();
                    modelPare = urlParse.parseUrl(url);
                } else {
                    urlParse = new UrlParseNative();
                    modelPare = urlParse.parseUrl(url);
                }
            } else {
                urlParse = new UrlParsePre();
                modelPare = urlParse.parseUrl(url);
            }
        }

        if (null == routeClassMap) {
            throw new ExceptionInInitializerError("请先初始化路由表,路由表json文件存放在assets目录下");

        } else if (null != modelPare.getModuleName()) {
            List<RouteClassInfo> classInfoList = routeClassMap.get(modelPare.getModuleName());
            if (null == classInfoList) {
                // A module missing from the table reroutes through build with the fallback URL, so
                // that fallback module must itself be in the table for the call to end.
                return build("xbapp://m.router.example/wrongpath/wrongpath?option=open");
            } else {
                // With no break, the last entry whose URL contains the module URL wins. If none
                // match, the model keeps whatever class info the parser set.
                for (RouteClassInfo info : classInfoList) {
                    if (info.url.contains(modelPare.getModuleUrl())) {
                        modelPare.setRouteClassInfo(info);
                    }
                }
            }
        }

        return modelPare;
    }

    public void navigation(Context context,
                           URLModel urlModel,
                           int requestCode, NavigationCallback callback) {
        // The fallback is the application context, which is not an Activity, so the new-task flag
        // logic below applies to it.
        context = context == null ? mContext : context;
        // A model with no URL closes the top page and reports onLost.
        if (null == urlModel || null == urlModel.getUrl()) {
            PageManager.getInstance().goBack();
            if (null != callback) {
                callback.onLost(urlModel);
            }
            return;
        }
        // An interceptor returning true ends the call with no further callbacks.
        if (null != mInterceptor && mInterceptor.onIntercept(context, urlModel)) {
            return;
        }
        if (null != callback) {
            callback.onFound(urlModel);
        }
        // Without class info, onFound has fired but neither onArrival nor onLost follows.
        if (null != urlModel.getRouteClassInfo()) {
            try {
                if(JumpType.GOBACK.equals(urlModel.getJumpType())){
                    // Back and home jumps use the raw URL stored under PARSE_URL, not the parsed
                    // model fields.
                    String url = urlModel.getExtras().getString(RouteConstant.PARSE_URL);
                    PageManager.getInstance().goBack(url);

                }else if(JumpType.HOME.equals(urlModel.getJumpType())){
                    String url = urlModel.getExtras().getString(RouteConstant.PARSE_URL);
                    PageManager.getInstance().goHome(url);
                }else {

                    Class<?> dest = Class.forName(urlModel.getRouteClassInfo().aclass);
                    Intent intent = new Intent(context, dest);
                    intent.putExtras(urlModel.getExtras());
                    int intentFlags = urlModel.getFlags();
                    // A value of -1 means no explicit flags; a non-Activity context then gets
                    // FLAG_ACTIVITY_NEW_TASK, which starting from it requires.
                    if (-1 != intentFlags) {
                        intent.setFlags(intentFlags);
                    } else if (!(context instanceof Activity)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    if (JumpType.POP.equals(urlModel.getJumpType())) {
                        // setFlags replaces every flag set above, so a POP jump ends with only
                        // NEW_TASK, plus NO_HISTORY if it is added next.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    if (!urlModel.isAddaddBackStack()) {
                        // NO_HISTORY keeps the page off the back stack once the user leaves it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    }

                    PageManager.getInstance().openPage(urlModel, requestCode, context, intent);
                }

            } catch (Exception e) {
                // Any failure, such as an unknown class name in Class.forName, is logged, shown in
                // a toast and reported as onLost, and onArrival is skipped.
                e.printStackTrace();
                LOG.e(TAG, e.toString());
                Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                if (null != callback) {
                    callback.onLost(urlModel);
                }
                return;
            }

            if (null != callback) {
                // Fires after the start request, and also after back and home jumps.
                callback.onArrival(urlModel);
            }

        }
    }

    /**
     * Returns this so calls can be chained; passing null removes the interceptor.
     */
    public XbRoute setInterceptor(RouteInterceptor interceptor) {
        mInterceptor = interceptor;
        return this;
    }
}
