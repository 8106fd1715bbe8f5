/*
 * Singleton that runs resolve requests for HandlerData on AsyncTasks and relays the results to the
 * caller's callback. It tracks one primary task (type 1) and one secondary task, and every
 * network-bound resolve cancels both first. Local sounds and offline devices are answered at once
 * without a task. The manager is itself the tasks' callback. That lets it retry a non-JSON
 * response through ServerAddressManager before passing on the error JSON.
 */
package com.miterix.swsdk.utils;

import android.app.Application;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.miterix.swsdk.ResolveTask;
import com.miterix.swsdk.SoundSdk;
import com.miterix.swsdk.bean.HandlerData;
import com.miterix.swsdk.bean.SoundData;
import com.miterix.swsdk.callback.ResolveCallback;

/**
 * 解码业务管理器
 */
public final class ResolveManager implements ResolveCallback {

    private static ResolveManager instance;

    private ResolveCallback callback;
    private AsyncTask<Void,Void,String> primaryTask, secondaryTask;

    public boolean resolving = false;

    private String errorMessage = SoundData.getErrorJson("SDK_REQ_ERR");

    private ResolveManager() {
    }

    /**
     * Created lazily, without locking.
     */
    public static ResolveManager getInstance() {
        if (instance == null) {
            instance = new ResolveManager();
        }
        return instance;
    }


    public final void resolve(int mainOrBack, @NonNull HandlerData handlerData,  ResolveCallback callback) {

        Application context = SoundSdk.getApplication();
        if (context == null) {
            new StringBuilder("resolve ").append(mainOrBack).append(" fail as context is null, make sure you have inited");
            return;
        }

        // Both pending tasks are cancelled whatever the request type, so only tasks started by the
        // latest call stay referenced.
        if(primaryTask!=null){
            primaryTask.cancel(true);
            primaryTask = null;
        }
        if(secondaryTask!=null){
            secondaryTask.cancel(true);
            secondaryTask = null;
        }

        if(handlerData.isLocalSound()){
            if(callback!=null){
                callback.onResolveResponse(handlerData, handlerData.getMsg(), mainOrBack);
            }
            resolving = false;
            return;
        }

        // 网络异常
        if (!CommonUtils.isNetworkConnected(context)) {
            if(callback!=null) {
                callback.onResolveResponse(handlerData, errorMessage, mainOrBack);
            }
            resolving = false;
            return;
        }

        resolving = true;
        // The callback is stored only on the network path. A retry in onResolveResponse reuses the
        // stored value.
        this.callback = callback;

        handlerData.setMeta(SoundSdk.params.getMetaMsg());

        boolean mainRequest = mainOrBack == 1;
        // The thread-pool executor lets primary and secondary tasks run in parallel instead of
        // queuing on AsyncTask's serial executor.
        AsyncTask<Void, Void, String> task = new ResolveTask(handlerData, mainOrBack, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        if(mainRequest){
            primaryTask = task;
        }else{
            secondaryTask = task;
        }
    }

    @Override
    public final void onResolveResponse(HandlerData handlerData, String response, int mainOrBack) {

        boolean mainRequest = mainOrBack == 1;

        ServerAddressManager.getInstance();

        SoundLog.logInfo("ResolveManager" , "resolve response for type " + mainOrBack + " is : \n" + response);

        // A non-JSON response counts as a failure. While needToRetry2 allows another attempt, the
        // server address is reset and resolve is called again, which also cancels both tracked
        // tasks. Once retries run out, the fixed SDK_REQ_ERR JSON is delivered instead.
        if (!CommonUtils.isJsonObject(response)) {
            if (ServerAddressManager.needToRetry2(mainRequest)) {
                ServerAddressManager.resetIpInfo(mainRequest);
                resolve(mainOrBack, handlerData, callback);
                return;
            }
            response = errorMessage;
        }

        resolving = false;
        // The retry count is reset after every delivered result, so the next request starts with a
        // full set of attempts.
        ServerAddressManager.resetRetryTimes(mainRequest);
        if (callback != null) {
            callback.onResolveResponse(handlerData, response, mainOrBack);
        }
    }
}
