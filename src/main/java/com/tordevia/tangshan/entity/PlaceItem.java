/*
 * Mutable, Serializable record of a place's equipment number, location text, state, coordinates
 * and address. All are Strings with plain getters and setters.
 */
package com.tordevia.tangshan.entity;

import java.io.Serializable;

/**
 * 补登网点
 */
public class PlaceItem implements Serializable {

    /**
     * Serialization works because each field is a String.
     */
    private String equipmentNo;
    private String local;
    private String state;
    /**
     * Coordinates are stored as text, so any map or distance use needs parsing, and the value may
     * be null or malformed.
     */
    private String longitude;
    private String latitude;
    private String address;

    public String getEquipmentNo() {
        return equipmentNo;
    }

    public void setEquipmentNo(String equipmentNo) {
        this.equipmentNo = equipmentNo;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    /** 网点名称即所在地点 */
    public String getName() {
        // Reads the same field as getLocal, so setLocal changes both results.
        return local;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
