// Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose map is a native GL renderer: it keeps
// what the app puts on the map and its camera, and draws nothing.
package com.amap.api.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
