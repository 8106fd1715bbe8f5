/*
 * Plain mutable holder for one station as the map draws it: AMap position, name, id, sort value
 * and a select flag, all set through setters without checks. MapBusActivity compares getId with
 * the selected id using equals, so id should be set before drawing.
 */
package com.example.czxbus.bean;

import com.amap.api.maps.model.LatLng;

/**
 * 站点名称、编号、排序、gps点和是否选中，内部数据类
 */
public class Station {
    private LatLng latLngs;
    private String name;
    private String id;
    private int sort;
    private boolean select;

    public LatLng getLatLngs() {
        return latLngs;
    }

    public void setLatLngs(LatLng latLngs) {
        this.latLngs = latLngs;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
