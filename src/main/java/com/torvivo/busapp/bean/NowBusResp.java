/*
 * Plain holder for the live buses on a line, nested as BODY.buses. Each bus has a direction and a
 * pair of coordinates.
 */
package com.torvivo.busapp.bean;

import java.util.List;

/**
 * 接口 bus/bus/querynowstation 的返回：线路上的实时车辆
 */
public class NowBusResp {
    /**
     * Null until set, and buses inside it may also be null, so both levels need a check before
     * iterating.
     */
    private Bus BODY;

    public Bus getBODY() {
        return BODY;
    }

    public void setBODY(Bus BODY) {
        this.BODY = BODY;
    }

    public static class Bus {
        private List<BusBean> buses;

        public List<BusBean> getBuses() {
            return buses;
        }

        public void setBuses(List<BusBean> buses) {
            this.buses = buses;
        }

        public static class BusBean {
            /**
             * direction is an int that defaults to 0 when never set, which cannot be told apart
             * from a real 0.
             */
            private int direction;
            /**
             * Latitude and longitude are kept as strings, so callers parse them before doing any
             * arithmetic.
             */
            private String latitude;
            private String longitude;

            public int getDirection() {
                return direction;
            }

            public void setDirection(int direction) {
                this.direction = direction;
            }

            public String getLatitude() {
                return latitude;
            }

            public void setLatitude(String latitude) {
                this.latitude = latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public void setLongitude(String longitude) {
                this.longitude = longitude;
            }
        }
    }
}
