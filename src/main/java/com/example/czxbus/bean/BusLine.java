/*
 * Gson model of the line response. It holds a list of lines; each has a name, first and last
 * stations, service times, fare, a track string and its stations. Each station has an id, name,
 * sort value and a coordinate object reused from Buses.
 */
package com.example.czxbus.bean;

import java.util.List;

/**
 * Response of Line/GetList, parsed by Gson in MapBusPresenter; the field names are the JSON keys.
 * Only the first entry of value is used.
 */
public class BusLine {

    /**
     * Null when the key is absent.
     */
    private List<ValueBean> value;

    public List<ValueBean> getValue() {
        return value;
    }

    public static class ValueBean {

        private String Line_Name;
        private String Start_Station_Name;
        private String End_Station_Name;
        private String Start_Time;
        private String End_Time;
        /**
         * A double, so a missing key leaves 0.0, which MapBusActivity then shows as the price.
         */
        private double Ticket;
        /**
         * The track as "longitude,latitude;longitude,latitude;...".
         */
        private String Gps;
        /**
         * Null when the key is absent.
         */
        private List<StationListBean> StationList;

        public String getLine_Name() {
            return Line_Name;
        }

        public String getStart_Station_Name() {
            return Start_Station_Name;
        }

        public String getEnd_Station_Name() {
            return End_Station_Name;
        }

        public String getStart_Time() {
            return Start_Time;
        }

        public String getEnd_Time() {
            return End_Time;
        }

        public double getTicket() {
            return Ticket;
        }

        public String getGps() {
            return Gps;
        }

        public List<StationListBean> getStationList() {
            return StationList;
        }

        public static class StationListBean {

            private String Station_Id;
            private String Station_Name;
            /**
             * An integer ordering value; it is 0 when the key is absent.
             */
            private int Sort;
            /**
             * Reuses the coordinate type nested in Buses, so station positions parse the same way
             * as bus positions.
             */
            private Buses.ValueBean.LatLngBean LatLng;

            public String getStation_Id() {
                return Station_Id;
            }

            public String getStation_Name() {
                return Station_Name;
            }

            public int getSort() {
                return Sort;
            }

            public Buses.ValueBean.LatLngBean getLatLng() {
                return LatLng;
            }
        }
    }
}
