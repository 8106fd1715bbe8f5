package com.torvivo.busapp.bean;

import java.util.List;

/**
 * 线路的站点与轨迹: line 中为线路信息和按顺序的点(pointType 0 为站点, 其他为轨迹点)
 */
public class TrackPointResp {

    private String RSPCD;
    private String RSPMSG;
    private LineBean line;

    public String getRSPCD() {
        return RSPCD;
    }

    public String getRSPMSG() {
        return RSPMSG;
    }

    public LineBean getLine() {
        return line;
    }

    public static class LineBean {
        private String busName;
        private String busStartStation;
        private String busEndStation;
        private String busStartTime;
        private String busEndTime;
        private int price;
        private int segmentId;
        private List<PointBean> points;

        public String getBusName() {
            return busName;
        }

        public String getBusStartStation() {
            return busStartStation;
        }

        public String getBusEndStation() {
            return busEndStation;
        }

        public String getBusStartTime() {
            return busStartTime;
        }

        public String getBusEndTime() {
            return busEndTime;
        }

        public int getPrice() {
            return price;
        }

        public int getSegmentId() {
            return segmentId;
        }

        public List<PointBean> getPoints() {
            return points;
        }

        public static class PointBean {
            private String latitude;
            private String longitude;
            private String unifiedId;
            private int pointType;
            private String stationName;
            /** 客户端用: 0 起点, 1 终点, 2 途经 */
            private int startOrEnd;
            /** 客户端用: 是否为选中的站点 */
            private boolean select;

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public String getUnifiedId() {
                return unifiedId;
            }

            public int getPointType() {
                return pointType;
            }

            public String getStationName() {
                return stationName;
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
