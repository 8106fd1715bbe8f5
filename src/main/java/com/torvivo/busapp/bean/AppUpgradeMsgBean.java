package com.torvivo.busapp.bean;

/**
 * 版本检查应答: 是否需要更新、更新方式(1 强制)、下载地址与更新说明
 */
public class AppUpgradeMsgBean {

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

        private int NEED_UPDATE;
        private int UPDATE_WAY;
        private String JUMP_URL;
        private String NOTICE;

        public int getNEED_UPDATE() {
            return NEED_UPDATE;
        }

        public void setNEED_UPDATE(int NEED_UPDATE) {
            this.NEED_UPDATE = NEED_UPDATE;
        }

        public int getUPDATE_WAY() {
            return UPDATE_WAY;
        }

        public void setUPDATE_WAY(int UPDATE_WAY) {
            this.UPDATE_WAY = UPDATE_WAY;
        }

        public String getJUMP_URL() {
            return JUMP_URL;
        }

        public void setJUMP_URL(String JUMP_URL) {
            this.JUMP_URL = JUMP_URL;
        }

        public String getNOTICE() {
            return NOTICE;
        }

        public void setNOTICE(String NOTICE) {
            this.NOTICE = NOTICE;
        }
    }
}
