/* Stand-in for the Baidu Map SDK (not served; its map is a native renderer): a change of map status. */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
