/*
 * Holds one bus's ID, heading, arrival flag and map position, copied field by field from each
 * parsed response entry in MapBusPresenter.requestNowBusMoving and handed to the view as a list.
 */
package com.example.czxbus.bean;

import com.amap.api.maps.model.LatLng;

/**
 * 公交车ID、方向角、是否靠站、gps点，内部数据类
 */
public class BusInfo {
    private String id;
    private double direction;
    private int isArrive;
    private LatLng latLng;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getDirection() {
        return direction;
    }

    public void setDirection(double direction) {
        this.direction = direction;
    }

    public int getIsArrive() {
        return isArrive;
    }

    public void setIsArrive(int isArrive) {
        this.isArrive = isArrive;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }
}
