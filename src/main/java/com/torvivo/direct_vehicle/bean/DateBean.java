/*
 * Holds one date entry: day and weekday labels as text, plus a selection flag that starts false;
 * the flag's getter uses the get prefix rather than is.
 */
package com.torvivo.direct_vehicle.bean;

public class DateBean {
    private String day;
    private String week;
    private boolean selDay;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public boolean getSelDay() {
        return selDay;
    }

    public void setSelDay(boolean selDay) {
        this.selDay = selDay;
    }
}
