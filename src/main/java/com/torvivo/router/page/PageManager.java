/*
 * Carries out the page moves that XbRoute.navigation decides on: starting an activity, going back
 * to a page already in the stack, and returning home. Back and home moves strip routing keys from
 * the URL's query. The remaining parameters are passed as JSON to the top activity's onBack
 * handler if that activity implements JavaScriptHandler. AppManager keeps the activity stack; this
 * class only asks it to finish or look up activities.
 */
package com.torvivo.router.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.torvivo.router.RouteConstant;
import com.torvivo.router.callback.GoHomeListener;
import com.torvivo.router.callback.JavaScriptHandler;
import com.torvivo.router.model.URLModel;
import com.torvivo.router.route.XbRoute;
import com.torvivo.router.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PageManager {

    private static final PageManager INSTANT = new PageManager();

    private PageManager() {
    }

    public static PageManager getInstance() {
        return INSTANT;
    }

    /**
     * A non-negative requestCode starts the activity for a result, and a negative one starts it
     * plainly. Transition animations apply only when both ids differ from -1 and the context is an
     * Activity.
     */
    public void openPage(URLModel urlModel, int requestCode, Context currentContext, Intent intent) {
        boolean isActivity = currentContext instanceof Activity;
        if (isActivity) {
            Activity currentActivity = (Activity) currentContext;
            if (requestCode >= 0) {
                currentActivity.startActivityForResult(intent, requestCode);
            } else {
                currentActivity.startActivity(intent);
            }
            if (-1 != urlModel.getEnterAnim() && -1 != urlModel.getExitAnim()) {
                if (isActivity) {
                    currentActivity.overridePendingTransition(urlModel.getEnterAnim(), urlModel.getExitAnim());
                }
            }
        } else {
            // Non-Activity contexts rely on XbRoute.navigation having set FLAG_ACTIVITY_NEW_TASK
            // when no explicit flags were given.
            currentContext.startActivity(intent);
        }
    }

    public void goBack() {
        AppManager.getInstance().finishTopActivity();
    }

    public void goBack(String url) {
        Uri uri = Uri.parse(url);
        // Android reads a present value as false only for "false" or "0" (case-insensitive), and
        // as true otherwise; the defaults apply when the key is missing.
        boolean addaddBackPara = uri.getBooleanQueryParameter(RouteConstant.ADD_BACK_STACK, true);
        boolean openNewPage = uri.getBooleanQueryParameter(RouteConstant.BACK_OPEN, true);
        boolean jumpToInclodeSef = uri.getBooleanQueryParameter(RouteConstant.BACK_INCLODE_SEFT, false);

        // Read before any activity is finished, so the arguments are ready for whichever activity
        // ends up on top.
        Map<String, String> objMap = getCallBackArgument(uri);
        if (StringUtils.isEmpty(uri.getPath())) {
            AppManager.getInstance().finishTopActivity();
        } else {
            boolean hasAcitivity = AppManager.getInstance().goBack(url, jumpToInclodeSef);
            if (!hasAcitivity) {
                // Target page is not in the stack: reopen it above the floor activity
                String openUrl = "xbapp://open" + url;
                AppManager.getInstance().finishAllButFloor();
                XbRoute.getInstance().build(openUrl).navigation();
            }
        }

        // The event goes to whichever activity is on top after the move, that is, the page
        // returned to.
        if (objMap != null && objMap.size() > 0) {
            fireOnBackEvent(objMap);
        }
    }

    public void goHome(String url) {

        // Finishing first leaves the floor activity on top, so both the event and the tab switch
        // below reach it.
        AppManager.getInstance().finishAllButFloor();
        Uri uri = Uri.parse(url);
        Map<String, String> objMap = getCallBackArgument(uri);
        if (objMap != null && objMap.size() > 0) {
            fireOnBackEvent(objMap);
            if(objMap.containsKey(RouteConstant.TAB_SELECT_INDEX)){
                String selectTap = objMap.get(RouteConstant.TAB_SELECT_INDEX);
                int index = 0;
                try {
                    // A value of "2" selects tab index 1, while "0", negative or unparseable
                    // values select index 0.
                    index = Integer.parseInt(selectTap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Activity mainActivity = AppManager.getInstance().getTopActivity();
                if (mainActivity != null && mainActivity instanceof GoHomeListener) {
                    if (index > 0) {
                        ((GoHomeListener) mainActivity).goHome(index - 1);
                    } else {
                        ((GoHomeListener) mainActivity).goHome(0);
                    }
                }
            }
        }
    }

    // Collects the query parameters that are not routing keys
    private Map<String, String> getCallBackArgument(Uri uri) {
        // Returns null rather than an empty map when the query is empty or holds only routing
        // keys. A repeated key keeps its first value, as getQueryParameter returns.
        if (uri != null) {
            Set<String> paramterSet = uri.getQueryParameterNames();
            Map<String, String> objMap = null;
            if (paramterSet.size() > 0) {
                Iterator<String> iter = paramterSet.iterator();
                String keyName;
                while (iter.hasNext()) {
                    keyName = iter.next();
                    if (RouteConstant.array.indexOf(keyName) == -1) {
                        if (objMap == null) {
                            objMap = new HashMap<>();
                        }
                        objMap.put(keyName, uri.getQueryParameter(keyName));
                    }
                }
            }
            return objMap;
        } else {
            return null;
        }
    }

    private void fireOnBackEvent(Map<String, String> objMap) {
        // With select=2 in a home URL, the pretty-printed JSON holds the single key select with
        // the value "2".
        String objStr = JSON.toJSONString(objMap, true);
        Activity activity = AppManager.getInstance().getTopActivity();
        if (activity instanceof JavaScriptHandler) {
            ((JavaScriptHandler) activity).handleJavaScript("onBack", objStr);
        }
    }
}
