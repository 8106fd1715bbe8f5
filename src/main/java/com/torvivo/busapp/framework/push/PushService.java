/*
 * Empty service that refuses binding by returning null and has no other behaviour.
 */
package com.torvivo.busapp.framework.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推自定义推送服务，由 PushManager.initialize 使用
 */
public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
