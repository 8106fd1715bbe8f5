// Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose map is a native GL renderer: it keeps
// what the app puts on the map and its camera, and draws nothing.
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
    private static int nextId;
    private final String id = "Marker" + (++nextId);
    private final List<Marker> markers;
    private final LatLng position;
    private BitmapDescriptor icon;
    private boolean visible;
    private Object object;

    public Marker(List<Marker> markers, MarkerOptions options) {
        this.markers = markers;
        this.position = options.position;
        this.icon = options.icon;
        this.visible = options.visible;
    }

    public String getId() {
        return id;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        markers.remove(this);
    }

    public void destroy() {
    }
}
