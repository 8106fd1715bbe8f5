/*
 * Province entry holding a name and its cities in cityList; AddressPicker reads only the name and
 * takes cities from the loader's separate list.
 */
package com.torvivo.busapp.framework.cordova.system.citypicker;

import java.util.List;

/**
 * 省份，china_city_data.json 中的一项
 */
public class ProvBean {

    private String name;
    private List<CityBean> cityList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityBean> cityList) {
        this.cityList = cityList;
    }
}
