/*
 * Resolves a route before navigation, working only on the route's class info, URL and extras
 * bundle. Two reserved class names, OpenReadRewards and MainTest, are handled on the spot and end
 * the route with true. Any other name is loaded and instantiated by reflection only so its type
 * can be checked, and the extras bundle is filled to suit that type, ending with false. With no
 * class name, gotoPage acts on the URL path instead. Any exception is printed and also ends with
 * false.
 */
package com.torvivo.busapp.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.example.czxbus.activity.MapBusActivity;
import com.fenneLin.views.AdConfig;
import com.torvivo.busapp.TestIntercept;
import com.torvivo.router.callback.RouteInterceptor;
import com.torvivo.router.model.URLModel;
import com.torvivo.wenman.ui.ReadWapActivity;

import java.util.Set;

public class BundleIntercept implements RouteInterceptor{

    @Override
    public boolean onIntercept(Context context, URLModel model) {
        try {
            String raw = model.getUrl();
            Bundle bundle = model.getExtras();
            // origin_url is read once up front; only the reader-rewards and ReadWapActivity
            // branches use it.
            String origin_url = bundle.getString("origin_url");
            Uri uri = Uri.parse(raw);
            Set<String> params = uri.getQueryParameterNames();
            String controller = model.getRouteClassInfo().aclass;
            //对类名进行处理
            if (model.getRouteClassInfo() != null && TextUtils.isEmpty(model.getRouteClassInfo().aclass) == false) {

               if (controller.equals("OpenReadRewards")) {
                    AdConfig.openReader(origin_url);
                   return true;
                } else if (controller.equals("MainTest")) {
                    TestIntercept.testIntercept(context);
                    return true;
                } else {
                   //处理类
                   Class clazz;
                   Object obj;
                   // The controller must be a fully qualified class name with a no-arg
                   // constructor; an unknown class or failed construction is caught below, giving
                   // false.
                   clazz = Class.forName(controller);
                   obj = clazz.newInstance();
                   if (obj instanceof MapBusActivity) {
                       
                        // parseInt throws when lineId or lineDirection is missing or non-numeric,
                        // so the catch returns false and the bundle is left part filled; for
                        // example, lineId=12 and lineDirection=1 store the ints 12 and 1.
                        bundle.putInt("lineId", Integer.parseInt(uri.getQueryParameter("lineId")));
                        bundle.putInt("lineDirection",Integer.parseInt(uri.getQueryParameter("lineDirection")));
                        bundle.putString("selectStation", uri.getQueryParameter("selectStation"));
                        bundle.putString("applicationId", "com.haining.busapp");
                        bundle.putString("api", uri.getQueryParameter("api"));
                        bundle.putString("token", uri.getQueryParameter("token"));
                   } else if (obj instanceof ReadWapActivity) {
                       bundle.putString("url", origin_url);
                   } else {
                        // Every query parameter is copied as a string, taking the first value of a
                        // repeated key; for example, a=1&b=2 stores "1" under a and "2" under b.
                        for (String key : params) {
                            bundle.putString(key, uri.getQueryParameter(key));
                        }
                   }
                }
            } else {
               // With no class name, only a non-null route url reaches gotoPage.
               if (model.getRouteClassInfo().url != null) {
                   return gotoPage(context, model);
               }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 跳转到页面
     * @param context
     * @param urlModel
     */
    private boolean gotoPage(Context context, URLModel urlModel) {
        String url = urlModel.getUrl();
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        // Returns true for any path, including paths that match neither case.
        switch (path) {
            case "/browser":
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // The page to show comes from the url query parameter, handed to ACTION_VIEW so
                // the system chooses the app.
                Uri content_url = Uri.parse(uri.getQueryParameter("url"));
                intent.setData(content_url);
                context.startActivity(intent);
                break;
            case "/gps":
                Intent exit = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(exit);
                break;
        }
        return true;
    }
}
