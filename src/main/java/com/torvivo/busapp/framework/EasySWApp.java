/*
 * Application subclass that installs multidex and creates the single FragmentManager that
 * activities reach through getFragmentManager. Its onCreate also initialises each of the
 * third-party SDKs it imports, including Fresco and the city list.
 */
package com.torvivo.busapp.framework;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lotuseed.android.Lotuseed;
import com.mob.MobSDK;
import com.torvivo.busapp.framework.cordova.location.AMapLocationService;
import com.torvivo.busapp.framework.cordova.system.AliOSSControl;
import com.torvivo.busapp.framework.cordova.system.citypicker.CityPickerLoader;
import com.torvivo.busapp.framework.fragment.FragmentManager;

public class EasySWApp extends MultiDexApplication {

    private static final String TAG = "EasySWApp";

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before the SDK calls; EasySWActivity reads it on every key event.
        fragmentManager = new FragmentManager();

        Lotuseed.init(this);
        Lotuseed.onCrashLog();

        AliOSSControl.init(this);

        AMapLocationService.getInstance().onCreate(this);
        MobSDK.init(getApplicationContext());

        Fresco.initialize(this);
        CityPickerLoader.getInstance().initCityList(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Makes classes in secondary dex files loadable before onCreate touches the SDKs.
        MultiDex.install(base);
    }

    /**
     * Null until onCreate runs.
     */
    private FragmentManager fragmentManager;

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }
}
