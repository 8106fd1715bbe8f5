/*
 * Bean holding device identifiers: cid, imei and mobile, all strings that are null until set.
 */
package com.torvivo.busapp.framework.cordova.system.beans;

/**
 * 设备信息: 个推 cid、imei、手机型号
 */
public class DeviceInfo {
    private String cid;
    private String imei;
    private String mobile;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
