/*
 * Holds a location fix that is returned to the page as JSON: latitude and longitude as doubles
 * plus several address text fields. It has only plain getters and setters.
 */
package com.torvivo.busapp.framework.cordova.location;

/**
 * 定位结果，JSON 返回给页面
 */
public class Location {

    /**
     * Primitive doubles default to 0.0 until set, and the String fields default to null.
     */
    private double latitude;
    private double longitude;
    private String aCode;
    private String address;
    private String poi;
    private String pName;
    private String cName;
    private String aName;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Accessor names keep the field name with its first letter in lower case (getaCode, setpName,
     * getcName), and they must stay aligned with the fields.
     */
    public String getaCode() {
        return aCode;
    }

    public void setaCode(String aCode) {
        this.aCode = aCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPoi() {
        return poi;
    }

    public void setPoi(String poi) {
        this.poi = poi;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public String getaName() {
        return aName;
    }

    public void setaName(String aName) {
        this.aName = aName;
    }
}
