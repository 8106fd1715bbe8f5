/*
 * Singleton entry point of the sound-code SDK. On first getInstance it sets the app id, pid and
 * key to the host package name and listens for a local broadcast named after the package. start
 * begins location, resource update and decoding. Decoded codes pass through SoundDataCache to
 * ResolveManager, and resolve replies and decode errors both end in deliver, which logs them and
 * passes JSON to the listener. stop halts decoding and location and empties the cache.
 */
package com.miterix.swsdk;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.miterix.swsdk.bean.HandlerData;
import com.miterix.swsdk.bean.PackageInfo2;
import com.miterix.swsdk.bean.SoundData;
import com.miterix.swsdk.callback.ResolveCallback;
import com.miterix.swsdk.callback.UpdateCallback;
import com.miterix.swsdk.config.SoundSdkParams;
import com.miterix.swsdk.decoder.SoundDecoder;
import com.miterix.swsdk.log.LogManager;
import com.miterix.swsdk.resource.ResUpdateTask;
import com.miterix.swsdk.utils.CommonUtils;
import com.miterix.swsdk.utils.HttpUtil;
import com.miterix.swsdk.utils.LocationHelper;
import com.miterix.swsdk.utils.ResolveManager;
import com.miterix.swsdk.utils.SoundDataCache;

import java.util.HashMap;
import java.util.Map;

/**
 * 声波sdk入口: 更新资源包, 启动解码, 解析收到的声波码并回调给app, 上传log
 */
public final class SoundSdk implements SoundDecoder.DecodeListener, ResolveCallback, UpdateCallback {

    // 资源包信息服务
    private static final String RES_INFO_URL = "https://res.svc-c.example/res";

    /**
     * Static and shared, so ResolveTask reads the appId set here.
     */
    public static SoundSdkParams params = SoundSdkParams.getInstance();

    private static SoundSdk instance;

    /**
     * May be null; every call site checks it first.
     */
    private onSoundListener soundListener;

    public interface onSoundListener {
        void onReceive(String data, SoundData soundData);

        void onUpdateResFinish();
    }

    // 资源包不需要更新时, ResUpdateTask 以包名为action广播通知
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a true update_res_finish flag counts; any other broadcast on this action is
            // ignored.
            if (intent.getBooleanExtra("update_res_finish", false)) {
                ResUpdateTask.markUpdateSuccess();
                if (soundListener != null) {
                    soundListener.onUpdateResFinish();
                }
            }
        }
    };

    private SoundSdk() {
        Application app = getApplication();
        String packageName = app.getPackageName();
        params.appId = packageName;
        params.pid = packageName;
        params.appKey = packageName;
        // LocalBroadcastManager delivers only within this process, to match ResUpdateTask's local
        // broadcast.
        LocalBroadcastManager.getInstance(app).registerReceiver(updateReceiver, new IntentFilter(packageName));
    }

    public static synchronized SoundSdk getInstance() {
        if (instance == null) {
            instance = new SoundSdk();
        }
        return instance;
    }

    /**
     * 宿主app的Application, 由当前进程取得
     */
    public static Application getApplication() {
        try {
            // Gets the running Application through ActivityThread.currentApplication by
            // reflection, so callers need no Context; any failure returns null.
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Context getContext() {
        return getApplication();
    }

    public static String getMetaMsg() {
        return params.getMetaMsg();
    }

    public void setSoundListener(onSoundListener listener) {
        this.soundListener = listener;
    }

    public void start() {
        Application app = getApplication();
        LocationHelper.getInstance().startLocation();
        // 先用asset中的资源包, 再向服务器检查新版本
        if (!ResUpdateTask.startIfNewer(app, null, true, CommonUtils.getMaxAssetZipVersion(app), this)) {
            requestResource();
        }
        // Decoding starts whatever happens with the resources.
        SoundDecoder.start(this);
        if (params.needToUploadLog) {
            LogManager.getInstance().uploadLogs();
        }
    }

    public void stop() {
        SoundDecoder.stop();
        SoundDataCache.clearCache();
        LocationHelper.getInstance().stopLocation();
    }

    private void requestResource() {
        // Runs on AsyncTask's shared pool, so the HTTP call stays off the calling thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> headers = new HashMap<>();
                headers.put("appid", params.appId);
                String json = HttpUtil.httpRequest(RES_INFO_URL, headers);
                ResUpdateTask.startUpdate(getApplication(), new PackageInfo2(json), SoundSdk.this);
            }
        });
    }

    @Override
    public void onResult(boolean success, boolean offline, String msg) {
        // Success and offline are checked separately, so one result can both notify the listener
        // and ask the server again.
        if (success && soundListener != null) {
            soundListener.onUpdateResFinish();
        }
        if (offline) {
            requestResource();
        }
    }

    @Override
    public void onDecode(HandlerData handlerData) {
        // itv秒内重复的声波码不再解析
        if (SoundDataCache.addData(handlerData)) {
            // Passes mainOrBack 2; in ResolveTask, any value other than 1 selects the resolve
            // server.
            ResolveManager.getInstance().resolve(2, handlerData, this);
        }
    }

    @Override
    public void onError(String errcode) {
        // Errors go through the same deliver path as resolve results, so the listener gets both as
        // SoundData.
        deliver(new SoundData(SoundData.getErrorJson(errcode)));
    }

    @Override
    public void onResolveResponse(HandlerData handlerData, String response, int mainOrBack) {
        SoundData soundData = new SoundData(response);
        // The cache entry for this code's id is updated before delivery, so it holds the server's
        // answer.
        SoundDataCache.updateCacheData(handlerData.getOifiId(), soundData);
        deliver(soundData);
    }

    private void deliver(SoundData soundData) {
        // Each result is logged, even when no listener is set.
        LogManager.getInstance().appendLog(LogManager.formatSoundData(soundData));
        if (soundListener != null) {
            soundListener.onReceive(soundData.toJson(false), soundData);
        }
    }
}
