/* Stand-in for the Baidu Map SDK (not served; its map is a native renderer): gesture settings. */
package com.baidu.mapapi.map;

public class UiSettings {
    public void setOverlookingGesturesEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }
}
