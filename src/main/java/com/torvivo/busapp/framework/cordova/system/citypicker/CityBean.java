/*
 * City entry holding a name and its areas, kept in a field named cityList; either may be null.
 */
package com.torvivo.busapp.framework.cordova.system.citypicker;

import java.util.List;

/**
 * 城市，china_city_data.json 中的一项
 */
public class CityBean {

    private String name;
    private List<AreaBean> cityList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AreaBean> getCityList() {
        return cityList;
    }

    public void setCityList(List<AreaBean> cityList) {
        this.cityList = cityList;
    }
}
