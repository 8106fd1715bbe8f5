package com.torvivo.busapp.bean;

import java.util.List;

/**
 * 线路上实时巴士的位置: BODY.buses, 每辆车的方向与经纬度
 */
public class NowBusResp {

    private String RSPCD;
    private String RSPMSG;
    private Bus BODY;

    public String getRSPCD() {
        return RSPCD;
    }

    public String getRSPMSG() {
        return RSPMSG;
    }

    public Bus getBODY() {
        return BODY;
    }

    public static class Bus {
        private List<BusBean> buses;

        public List<BusBean> getBuses() {
            return buses;
        }

        public static class BusBean {
            private int direction;
            private String latitude;
            private String longitude;

            public int getDirection() {
                return direction;
            }

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }
        }
    }
}
