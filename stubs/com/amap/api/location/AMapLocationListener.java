// Stand-in for AMap's location SDK (needs AMap's servers): listener of AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
