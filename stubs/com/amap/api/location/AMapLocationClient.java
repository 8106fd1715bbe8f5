// Stand-in for AMap's location SDK client: takes its fixes from Android's LocationManager
// (GPS for Device_Sensors, the network provider otherwise) at the option's interval.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class AMapLocationClient implements LocationListener {

    private final LocationManager locationManager;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        // Battery_Saving and Hight_Accuracy both take only the network provider here, whereas the
        // AMap SDK's high-accuracy mode also uses GPS.
        String provider = option.getLocationMode() == AMapLocationClientOption.AMapLocationMode.Device_Sensors
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        try {
            locationManager.requestLocationUpdates(provider, option.getInterval(), 0, this, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            if (listener != null) {
                listener.onLocationChanged(new AMapLocation(provider,
                        AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, e.toString()));
            }
        }
    }

    public void stopLocation() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (listener != null) {
            listener.onLocationChanged(new AMapLocation(location));
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
