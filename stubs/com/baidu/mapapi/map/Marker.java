/* Stand-in for the Baidu Map SDK (not served; its map is a native renderer): a marker on the map. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {
    private final MarkerOptions options;

    Marker(MarkerOptions options) {
        this.options = options;
    }

    public int getZIndex() {
        return options.zIndex;
    }

    public LatLng getPosition() {
        return options.position;
    }
}
