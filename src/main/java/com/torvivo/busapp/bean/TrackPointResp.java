/*
 * Plain holder for a line's track. It has a response code and message, then one line with its two
 * end stations, service hours, price, name and segment id, plus a list of points. Each point
 * carries coordinates, a type, a station name, a start-or-end marker and a selection flag. The
 * accessors only store and return values; nothing here checks the response code, orders the points
 * or parses the coordinates.
 */
package com.torvivo.busapp.bean;

import java.util.List;

/**
 * 接口 bus/track_point/list 的返回：线路信息和站点、轨迹点
 */
public class TrackPointResp {
    /**
     * RSPCD and RSPMSG are kept as strings, and no method here interprets them.
     */
    private String RSPCD;
    private String RSPMSG;
    /**
     * Null until set, so callers check it before reading the line or its points.
     */
    private LineBean line;

    public String getRSPCD() {
        return RSPCD;
    }

    public void setRSPCD(String RSPCD) {
        this.RSPCD = RSPCD;
    }

    public String getRSPMSG() {
        return RSPMSG;
    }

    public void setRSPMSG(String RSPMSG) {
        this.RSPMSG = RSPMSG;
    }

    public LineBean getLine() {
        return line;
    }

    public void setLine(LineBean line) {
        this.line = line;
    }

    /**
     * Static nested, so a line can be created and filled without an enclosing response.
     */
    public static class LineBean {
        private String busStartStation;
        private String busEndStation;
        /**
         * The start and end times stay strings in whatever form they arrived.
         */
        private String busStartTime;
        private String busEndTime;
        /**
         * price and segmentId are ints that default to 0 when never set, so an absent value reads
         * the same as a real 0.
         */
        private int price;
        private String busName;
        private int segmentId;
        /**
         * The points keep the order they were given in. That order is the only ordering there is,
         * since no field here records a sequence number.
         */
        private List<PointBean> points;

        public String getBusStartStation() {
            return busStartStation;
        }

        public void setBusStartStation(String busStartStation) {
            this.busStartStation = busStartStation;
        }

        public String getBusEndStation() {
            return busEndStation;
        }

        public void setBusEndStation(String busEndStation) {
            this.busEndStation = busEndStation;
        }

        public String getBusStartTime() {
            return busStartTime;
        }

        public void setBusStartTime(String busStartTime) {
            this.busStartTime = busStartTime;
        }

        public String getBusEndTime() {
            return busEndTime;
        }

        public void setBusEndTime(String busEndTime) {
            this.busEndTime = busEndTime;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getBusName() {
            return busName;
        }

        public void setBusName(String busName) {
            this.busName = busName;
        }

        public int getSegmentId() {
            return segmentId;
        }

        public void setSegmentId(int segmentId) {
            this.segmentId = segmentId;
        }

        public List<PointBean> getPoints() {
            // Returns the stored list itself, not a copy, so a caller that changes it also changes
            // this line.
            return points;
        }

        public void setPoints(List<PointBean> points) {
            this.points = points;
        }

        /**
         * Static nested, so a point can be built on its own without a line.
         */
        public static class PointBean {
            /**
             * Coordinates are strings, so callers parse them before any numeric use, and a
             * malformed value fails only at that point.
             */
            private String latitude;
            private String longitude;
            private String unifiedId;
            /**
             * pointType and startOrEnd are raw ints with no named constants here, and both default
             * to 0.
             */
            private int pointType;
            private String stationName;
            private int startOrEnd;
            /**
             * select starts false and changes only through setSelect. Points are shared through
             * the list reference, so a change is seen by everyone holding that list.
             */
            private boolean select;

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

            public String getUnifiedId() {
                return unifiedId;
            }

            public void setUnifiedId(String unifiedId) {
                this.unifiedId = unifiedId;
            }

            public int getPointType() {
                return pointType;
            }

            public void setPointType(int pointType) {
                this.pointType = pointType;
            }

            public String getStationName() {
                return stationName;
            }

            public void setStationName(String stationName) {
                this.stationName = stationName;
            }

            public int getStartOrEnd() {
                return startOrEnd;
            }

            public void setStartOrEnd(int startOrEnd) {
                this.startOrEnd = startOrEnd;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
