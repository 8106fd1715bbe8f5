/*
 * Called by the map page's mistake button with the line id and line name.
 */
package com.example.czxbus.activity;

/**
 * 地图页面纠错按钮的回调
 */
public interface MapBusInterface {
    void mistakeFun(String segmentId, String segmentName);
}
