// Stand-in for Mob's MobSDK (share SDK core, not served): init only logs.
package com.mob;

import android.content.Context;
import android.util.Log;

public class MobSDK {

    public static void init(Context context) {
        Log.d("MobSDK", "init " + context.getPackageName());
    }
}
