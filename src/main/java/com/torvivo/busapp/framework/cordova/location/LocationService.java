/*
 * Lifecycle contract for a location provider: create it with a context, start it, stop it, and
 * poll for the latest fix.
 */
package com.torvivo.busapp.framework.cordova.location;

import android.content.Context;

/**
 * 定位服务
 */
public interface LocationService {

    void onCreate(Context context);

    void startService(Context context);

    void stopService();

    /**
     * 最近一次定位结果，还没有定位成功时为 null
     */
    Location getCurrentPosition();
}
