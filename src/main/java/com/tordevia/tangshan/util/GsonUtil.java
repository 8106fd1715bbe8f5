/*
 * Turns JSON text into an instance of the given class through one shared Gson object, which can be
 * reused across threads.
 */
package com.tordevia.tangshan.util;

import com.google.gson.Gson;

public class GsonUtil {

    private static final Gson gson = new Gson();

    public static <T> T jsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
