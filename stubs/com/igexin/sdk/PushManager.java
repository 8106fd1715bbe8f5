// Stand-in for the Getui push SDK's PushManager (not served): it keeps the application context and
// the intent service class; no push server exists here, so no client id and no message ever comes.
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private Class intentServiceClass;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class serviceClass) {
        GTServiceManager.context = context.getApplicationContext();
        Log.d("PushManager", "initialize " + serviceClass.getName());
    }

    public void registerPushIntentService(Context context, Class intentService) {
        intentServiceClass = intentService;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        Log.d("PushManager", "feedback " + taskId + "/" + messageId + ": " + actionId);
        return intentServiceClass != null;
    }

    public String getClientid(Context context) {
        return null;
    }
}
