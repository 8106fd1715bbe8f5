/*
 * Keeps the chosen API base URL in MainSetting under the key "api". setNetApi reads the public
 * field named apiName on com.torvivo.app.NetConstant by reflection and saves its value. If that
 * lookup fails, it saves the default URL instead; getNetApi reads the value back with the same
 * default.
 */
package com.torvivo.commom.http.network;

import android.content.Context;

import com.torvivo.commom.user.MainSetting;

import java.lang.reflect.Field;

public class NetWorkConstant {

    public static String NewWorkApi = "https://city.example/city-api/";

    private static String API_KEY = "api";
    private static String DefaultApi = "https://city.example/city-api/";

    public static void setNetApi(Context context, String apiName) {
        try {
            Class<?> clazz = Class.forName("com.torvivo.app.NetConstant");
            Field field = clazz.getField(apiName);
            // The instance argument is ignored for a static field; a missing class or field, a
            // non-static field or a non-String value all end in the catch.
            MainSetting.setValue(context, API_KEY, (String) field.get(new String()));
        } catch (Exception e) {
            e.printStackTrace();
            MainSetting.setValue(context, API_KEY, DefaultApi);
        }
    }

    public static String getNetApi(Context context) {
        return MainSetting.getValue(context, API_KEY, DefaultApi);
    }

}
