/*
 * Wraps the splash ad list as BODY.LIST of SplashAdBean items. Both levels are null until set, so
 * callers check each one before iterating.
 */
package com.torvivo.busapp.bean;

import java.util.List;

/**
 * 接口 ad/list 的返回：BODY.LIST
 */
public class SplashAdResponse {
    private Body BODY;

    public Body getBODY() {
        return BODY;
    }

    public void setBODY(Body BODY) {
        this.BODY = BODY;
    }

    public static class Body {
        private List<SplashAdBean> LIST;

        public List<SplashAdBean> getLIST() {
            return LIST;
        }

        public void setLIST(List<SplashAdBean> LIST) {
            this.LIST = LIST;
        }
    }
}
