package com.torvivo.busapp.bean;

import java.util.List;

/**
 * 线路轨迹应答: 线路信息与轨迹点(含站点)
 */
public class TrackPointResp {

    private String RSPCD;
    private String RSPMSG;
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
     * 线路
     */
    public static class LineBean {

        private String busName;
        private String segmentId;
        private String busStartStation;
        private String busEndStation;
        private String busStartTime;
        private String busEndTime;
        private int price;
        private List<PointBean> points;

        public String getBusName() {
            return busName;
        }

        public void setBusName(String busName) {
            this.busName = busName;
        }

        public String getSegmentId() {
            return segmentId;
        }

        public void setSegmentId(String segmentId) {
            this.segmentId = segmentId;
        }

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

        public List<PointBean> getPoints() {
            return points;
        }

        public void setPoints(List<PointBean> points) {
            this.points = points;
        }

        /**
         * 轨迹点: pointType 0 为站点, startOrEnd 0 起点 1 终点
         */
        public static class PointBean {

            private String latitude;
            private String longitude;
            private String unifiedId;
            private String stationName;
            private int pointType;
            private int startOrEnd;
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

            public String getStationName() {
                return stationName;
            }

            public void setStationName(String stationName) {
                this.stationName = stationName;
            }

            public int getPointType() {
                return pointType;
            }

            public void setPointType(int pointType) {
                this.pointType = pointType;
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
