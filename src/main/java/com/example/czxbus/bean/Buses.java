/*
 * Models the JSON body of the bus-list request so Gson can parse it: a result code and message,
 * plus a list of ValueBean entries with one per bus, each carrying a nested coordinate pair. By
 * default Gson matches JSON keys to field names, so capitalised names such as BusId and
 * Current_Station_Sort must stay spelled exactly as the keys. The presenter reads only value, and
 * from each entry only BusId, Direction, IsArrive and LatLng; it does not check resCode or resMsg.
 */
package com.example.czxbus.bean;

import java.util.List;

public class Buses {

    private int resCode;
    private String resMsg;
    private List<ValueBean> value;

    public int getResCode() {
        return resCode;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public String getResMsg() {
        return resMsg;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public List<ValueBean> getValue() {
        return value;
    }

    public void setValue(List<ValueBean> value) {
        this.value = value;
    }

    /**
     * One bus entry of the response. Gson only assigns keys that are present, so a key missing
     * from the JSON leaves its field at the Java default: null for strings and LatLng, 0 for
     * numbers.
     */
    public static class ValueBean {

        private String BusId;
        private String BusNo;
        private int Oil_Type;
        private double Direction;
        private String GpsTime;
        private String RecTime;
        private int Line_Id;
        private int Line_Type;
        private int Current_Station_Sort;
        private int IsArrive;
        private String StepGps;
        /**
         * Nested object holding latitude and longitude; the presenter turns it into the map
         * library's LatLng, passing latitude first.
         */
        private LatLngBean LatLng;

        public String getBusId() {
            return BusId;
        }

        public void setBusId(String BusId) {
            this.BusId = BusId;
        }

        public String getBusNo() {
            return BusNo;
        }

        public void setBusNo(String BusNo) {
            this.BusNo = BusNo;
        }

        public int getOil_Type() {
            return Oil_Type;
        }

        public void setOil_Type(int Oil_Type) {
            this.Oil_Type = Oil_Type;
        }

        public double getDirection() {
            return Direction;
        }

        public void setDirection(double Direction) {
            this.Direction = Direction;
        }

        public String getGpsTime() {
            return GpsTime;
        }

        public void setGpsTime(String GpsTime) {
            this.GpsTime = GpsTime;
        }

        public String getRecTime() {
            return RecTime;
        }

        public void setRecTime(String RecTime) {
            this.RecTime = RecTime;
        }

        public int getLine_Id() {
            return Line_Id;
        }

        public void setLine_Id(int Line_Id) {
            this.Line_Id = Line_Id;
        }

        public int getLine_Type() {
            return Line_Type;
        }

        public void setLine_Type(int Line_Type) {
            this.Line_Type = Line_Type;
        }

        public int getCurrent_Station_Sort() {
            return Current_Station_Sort;
        }

        public void setCurrent_Station_Sort(int Current_Station_Sort) {
            this.Current_Station_Sort = Current_Station_Sort;
        }

        public int getIsArrive() {
            return IsArrive;
        }

        public void setIsArrive(int IsArrive) {
            this.IsArrive = IsArrive;
        }

        public String getStepGps() {
            return StepGps;
        }

        public void setStepGps(String StepGps) {
            this.StepGps = StepGps;
        }

        public LatLngBean getLatLng() {
            return LatLng;
        }

        public void setLatLng(LatLngBean LatLng) {
            this.LatLng = LatLng;
        }

        /**
         * Gson fills latitude and longitude from keys of the same names; the order of the getters
         * here has no effect on parsing.
         */
        public static class LatLngBean {

            private double latitude;
            private double longitude;

            public double getLongitude() {
                return longitude;
            }

            public void setLongitude(double longitude) {
                this.longitude = longitude;
            }

            public double getLatitude() {
                return latitude;
            }

            public void setLatitude(double latitude) {
                this.latitude = latitude;
            }
        }
    }
}
