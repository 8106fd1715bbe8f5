/*
 * Plain holder for an upgrade check. BODY holds two int flags and two strings, and it is null
 * until set, so callers check it before reading any field.
 */
package com.torvivo.busapp.bean;

/**
 * 接口 system/app_version/check/v2 的返回：是否需要更新、更新方式、下载地址和更新说明
 */
public class AppUpgradeMsgBean {
    private BodyBean BODY;

    public BodyBean getBODY() {
        return BODY;
    }

    public void setBODY(BodyBean BODY) {
        this.BODY = BODY;
    }

    public static class BodyBean {
        /**
         * An int that is never set stays 0, so an absent NEED_UPDATE or UPDATE_WAY reads the same
         * as an explicit 0.
         */
        private int NEED_UPDATE;
        private int UPDATE_WAY;
        /**
         * JUMP_URL and NOTICE are plain strings that no method here checks, so either may be null
         * or empty.
         */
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
