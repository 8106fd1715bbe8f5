// Stand-in for Mob's MobSDK (share SDK core, not served): init keeps the app's context and logs.
package com.mob;

import android.content.Context;
import android.util.Log;

public class MobSDK {
    private static Context context;

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext();
        Log.d("MobSDK", "init " + context.getPackageName());
    }

    public static Context getContext() {
        return context;
    }
}
