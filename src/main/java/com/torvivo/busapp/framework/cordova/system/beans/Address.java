/*
 * Province, city and area names chosen in the address picker; AddressPicker fills all three from
 * the selected row at each level, and each starts as null.
 */
package com.torvivo.busapp.framework.cordova.system.beans;

/**
 * 选中的地址: 省、市、区县名称
 */
public class Address {
    private String province;
    private String city;
    private String area;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
