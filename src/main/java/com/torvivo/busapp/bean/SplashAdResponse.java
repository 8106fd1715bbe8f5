package com.torvivo.busapp.bean;

import java.util.List;

/**
 * 启动页广告列表应答
 */
public class SplashAdResponse {

    private String RSPCD;
    private String RSPMSG;
    private BODYBean BODY;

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

    public BODYBean getBODY() {
        return BODY;
    }

    public void setBODY(BODYBean BODY) {
        this.BODY = BODY;
    }

    /**
     * 应答体
     */
    public static class BODYBean {

        private List<SplashAdBean> LIST;

        public List<SplashAdBean> getLIST() {
            return LIST;
        }

        public void setLIST(List<SplashAdBean> LIST) {
            this.LIST = LIST;
        }
    }
}
