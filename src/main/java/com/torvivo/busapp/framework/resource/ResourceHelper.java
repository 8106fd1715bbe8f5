/*
 * Process-wide singleton that looks up resource ids by name in the application's own package.
 */
package com.torvivo.busapp.framework.resource;

import android.content.Context;

/**
 * 按名字查找应用的资源 id, 找不到时为 0
 */
public class ResourceHelper {
    private static ResourceHelper mInstance;
    private final Context mContext;

    private ResourceHelper(Context context) {
        // Only the application context is kept, so the singleton does not hold on to an activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized ResourceHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ResourceHelper(context);
        }
        return mInstance;
    }

    public int getStringId(String name) {
        return getId(name, "string");
    }

    public int getDrawableId(String name) {
        return getId(name, "drawable");
    }

    private int getId(String name, String type) {
        // Every call performs a fresh name lookup; nothing is cached here.
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }
}
