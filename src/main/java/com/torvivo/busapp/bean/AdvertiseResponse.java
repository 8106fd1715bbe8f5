/*
 * Plain holder for the splash ad list. Each ad has an image address, a target to open on tap, and
 * start and end times. It has only getters and setters with no checks, so the times stay raw
 * strings and any field may be null.
 */
package com.torvivo.busapp.bean;

import java.util.List;

/**
 * 闪屏广告 ad/list 的返回数据
 */
public class AdvertiseResponse {

    /**
     * Null until set; callers check it before iterating.
     */
    private List<AdBean> adList;

    public List<AdBean> getAdList() {
        return adList;
    }

    public void setAdList(List<AdBean> adList) {
        this.adList = adList;
    }

    /**
     * Static nested, so an ad can be created without an outer response.
     */
    public static class AdBean {
        private String picUrl;
        private String picGoTo;
        /**
         * The start and end times are stored unparsed, and no method here compares them to the
         * current time.
         */
        private String startTime;
        private String endTime;

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getPicGoTo() {
            return picGoTo;
        }

        public void setPicGoTo(String picGoTo) {
            this.picGoTo = picGoTo;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }
}
