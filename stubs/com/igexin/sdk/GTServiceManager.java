// Stand-in for the Getui push SDK's GTServiceManager: holds the context set by PushManager.initialize.
package com.igexin.sdk;

import android.content.Context;

public class GTServiceManager {

    public static Context context;
}
