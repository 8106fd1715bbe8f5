/* Stand-in for the Baidu Map SDK (not served; its map is a native renderer): the map: keeps its markers, status,
 * info window and the user's location; a marker tap reaches the listener through clickMarker. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private OnMarkerClickListener markerClickListener;
    private MapStatus mapStatus;
    private InfoWindow infoWindow;
    private MyLocationData locationData;
    private boolean myLocationEnabled;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /**
     * Takes the new status at once, with no animation.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update.status;
    }

    public Marker addOverlay(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public boolean clickMarker(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }

    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void setMyLocationData(MyLocationData data) {
        if (myLocationEnabled) {
            locationData = data;
        }
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    /**
     * Ignores the configuration, so no location mode or icon is applied.
     */
    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }
}
