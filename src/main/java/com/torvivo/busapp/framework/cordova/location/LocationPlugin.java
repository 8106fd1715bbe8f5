/*
 * Exposes location features to the Cordova web layer. pluginInitialize pairs five action names
 * with handler methods. Those methods delegate either to the shared AMapLocationService instance
 * or to Android system services. getCurrentPosition answers with the cached fix as JSON or with a
 * LOCATION_FAILURE error. startService and stopService control the updates, and onDestroy stops
 * them when the plugin is torn down.
 */
package com.torvivo.busapp.framework.cordova.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.torvivo.busapp.framework.cordova.EasySWCordovaPlugin;
import com.torvivo.busapp.framework.cordova.FailedResponse;

import org.apache.cordova.CallbackContext;

public class LocationPlugin extends EasySWCordovaPlugin {
    public static final String ACT_GPS_OPEN_SETTING = "openGPSSetting";
    public static final String ACT_GPS_IS_OPEN = "isGPSOpen";
    public static final String ACT_GPS_GET_LOCATION = "getCurrentPosition";
    public static final String ACT_START_SERVICE = "startService";
    public static final String ACT_STOP_SERVICE = "stopService";
    private static final String LOG_TAG = "LocationPlugin";
    /**
     * This is the same instance AMapLocationService.getInstance returns elsewhere, so the client
     * and cached fix are shared.
     */
    LocationService locationService = AMapLocationService.getInstance();

    @Override
    public void pluginInitialize() {
        // Pairs each action string with the name of the method below that handles it.
        registerMethod( ACT_GPS_GET_LOCATION, "getCurrentPosition");
        registerMethod(ACT_START_SERVICE, "startService");
        registerMethod(ACT_STOP_SERVICE, "stopService");
        registerMethod(ACT_GPS_OPEN_SETTING, "openGPSSetting");
        registerMethod(ACT_GPS_IS_OPEN, "isGPSOpen");
    }
    /**
     * 检查GPS设备是否开启
     *
     * @return true 表示开启
     */
    public boolean isGPSOpen() {
        Context activity = cordova.getActivity();
        // Asks the system whether the GPS and network location providers are enabled.
        LocationManager alm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsm = alm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkm = alm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Returns true if any one holds: an active network connection, GPS enabled, or network
        // location enabled. With GPS off but Wi-Fi connected, the result is still true.
        if (network != null) {
            return true;
        } else if (gpsm) {
            return true;
        } else if (networkm) {
            return true;
        } else {
            return false;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates after the base teardown, so the client does not keep running once
        // the plugin is gone.
        stopService();
    }
    /**
     * 打开GPS设置
     */
    public void openGPSSetting() {
        // Opens the system location-source settings screen; nothing happens while cordova is
        // unset.
        if (cordova != null) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            cordova.getActivity().startActivity(intent);
        }
    }
    public void getCurrentPosition(CallbackContext callback){
        Location location = locationService.getCurrentPosition();
        // Null means no nonzero fix is cached yet; the error body is a FailedResponse serialized
        // to JSON.
        if(location==null){
            FailedResponse rsp = new FailedResponse("LOCATION_FAILURE", "定位失败");
            callback.error(JSON.toJSONString(rsp));
        }else
            callback.success(JSON.toJSONString(location));
    }
    public void startService(){
        // The activity serves as the Context and is used only if the client has not been built
        // yet.
        locationService.startService(cordova.getActivity());
    }
    public void stopService(){
        locationService.stopService();
    }

}
