/* Stand-in for the Baidu Map SDK (not served; its map is a native renderer): a marker image. */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
