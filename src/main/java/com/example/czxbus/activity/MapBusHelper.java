/*
 * Lazily created, process-wide holder for the listener that MapBusActivity calls from its mistake
 * button; the listener is null until set, and each set replaces it.
 */
package com.example.czxbus.activity;

/**
 * 保存地图页面纠错按钮的回调
 */
public class MapBusHelper {
    private static MapBusHelper helper;
    private MapBusInterface clickListener;

    public static synchronized MapBusHelper getHelper() {
        if (helper == null) {
            helper = new MapBusHelper();
        }
        return helper;
    }

    public MapBusInterface getClickListener() {
        return clickListener;
    }

    public void setClickListener(MapBusInterface clickListener) {
        this.clickListener = clickListener;
    }
}
