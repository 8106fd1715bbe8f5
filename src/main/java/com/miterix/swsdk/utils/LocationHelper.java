/*
 * Keeps the latitude and longitude stored in SoundSdk.params current from the platform
 * LocationManager. startLocation checks the enable flag and fine-location permission, then picks
 * the best enabled provider. It pushes the last known fix at once and registers this singleton for
 * further updates. onLocationChanged writes each fix into the params, and stopLocation unregisters
 * the listener.
 */
package com.miterix.swsdk.utils;

import android.Manifest;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.miterix.swsdk.SoundSdk;

/**
 * 定位: 用系统的LocationManager更新SoundSdkParams中的经纬度
 */
public final class LocationHelper implements LocationListener {

    /**
     * Created lazily by getInstance, which is synchronized so that two threads cannot build
     * separate instances.
     */
    private static LocationHelper instance;

    private LocationManager locationManager;

    private LocationHelper() {
    }

    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    /**
     * 需要启用定位功能并有ACCESS_FINE_LOCATION权限
     */
    public final void startLocation() {
        if (!SoundSdk.params.isEnableLocation() || !PrivacyManager.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return;
        }
        locationManager = (LocationManager) SoundSdk.getContext().getSystemService(Context.LOCATION_SERVICE);
        String provider = locationManager.getBestProvider(new Criteria(), true);
        if (provider == null) {
            return;
        }
        Location last = locationManager.getLastKnownLocation(provider);
        if (last != null) {
            onLocationChanged(last);
        }
        // Asks for updates at most every 60 * 1000 = 60000 ms with zero minimum distance,
        // delivered on the main thread's looper.
        locationManager.requestLocationUpdates(provider, 60 * 1000, 0, this, Looper.getMainLooper());
    }

    public final void stopLocation() {
        // Stays null until startLocation gets past its enable and permission checks, so calling
        // stop before any start does nothing.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        SoundSdk.params.updateGpsInfo(location.getLatitude(), location.getLongitude());
    }
}
