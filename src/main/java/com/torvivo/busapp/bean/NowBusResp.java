package com.torvivo.busapp.bean;

import java.util.List;

/**
 * 线路上当前车辆位置应答
 */
public class NowBusResp {

    private String RSPCD;
    private String RSPMSG;
    private Bus BODY;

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

    public Bus getBODY() {
        return BODY;
    }

    public void setBODY(Bus BODY) {
        this.BODY = BODY;
    }

    /**
     * 应答体
     */
    public static class Bus {

        private List<BusBean> buses;

        public List<BusBean> getBuses() {
            return buses;
        }

        public void setBuses(List<BusBean> buses) {
            this.buses = buses;
        }

        /**
         * 车辆: 方向与经纬度
         */
        public static class BusBean {

            private int direction;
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
