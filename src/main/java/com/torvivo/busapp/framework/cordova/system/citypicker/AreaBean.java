/*
 * Area entry holding only a name; AddressPicker shows a null name as empty text.
 */
package com.torvivo.busapp.framework.cordova.system.citypicker;

/**
 * 区县，china_city_data.json 中城市的 cityList 的一项
 */
public class AreaBean {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
