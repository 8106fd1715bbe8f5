/*
 * Holds the lazily created process-wide ad manager and the ad item model. MAdOptItem carries an
 * id, action type and parameters, a picture, show and click URL arrays, a rate, an interval and
 * text; AdManager.report sends one request for each URL in those arrays.
 */
package com.fenneLin.views;

import com.fenneLin.ads.AdManager;

public class AdOptimizer {
    /**
     * Created only in getsInstance and shared by every caller of the process.
     */
    private static AdOptimizer sInstance;

    /**
     * The one instance is an AdManager.
     */
    public static synchronized AdOptimizer getsInstance() {
        if (sInstance == null) {
            sInstance = new AdManager();
        }
        return sInstance;
    }

    /**
     * A plain bean without checks; any field may be null.
     */
    public static class MAdOptItem {
        private String id;
        private String actionParams;
        private String actiontype;
        private String ad_pic;
        /**
         * Each entry gets its own GET when AdManager.showReport runs; null sends nothing.
         */
        private String[] showurl;
        /**
         * Each entry gets its own GET when AdManager.clickReport runs.
         */
        private String[] clickurl;
        private double ad_rate;
        private long c_interval;
        private String adContent;
        private String adTitle;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getActionParams() {
            return actionParams;
        }

        public void setActionParams(String actionParams) {
            this.actionParams = actionParams;
        }

        public String getActiontype() {
            return actiontype;
        }

        public void setActiontype(String actiontype) {
            this.actiontype = actiontype;
        }

        public String getAd_pic() {
            return ad_pic;
        }

        public void setAd_pic(String ad_pic) {
            this.ad_pic = ad_pic;
        }

        public String[] getShowurl() {
            return showurl;
        }

        /**
         * Stores the caller's array itself, so later changes to it show through.
         */
        public void setShowurl(String[] showurl) {
            this.showurl = showurl;
        }

        public String[] getClickurl() {
            return clickurl;
        }

        public void setClickurl(String[] clickurl) {
            this.clickurl = clickurl;
        }

        public void setAd_rate(double ad_rate) {
            this.ad_rate = ad_rate;
        }

        public void setC_interval(long c_interval) {
            this.c_interval = c_interval;
        }

        public void setAdContent(String adContent) {
            this.adContent = adContent;
        }

        public void setAdTitle(String adTitle) {
            this.adTitle = adTitle;
        }
    }
}
