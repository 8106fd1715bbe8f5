/*
 * Data holder pairing a String errCode with a Boolean message; the adapters read them as a label
 * and an on/off flag, and message may be null.
 */
package com.torvivo.direct_vehicle.bean;

public class CodeBean {
    private String errCode;
    private Boolean message;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public Boolean getMessage() {
        return message;
    }

    public void setMessage(Boolean message) {
        this.message = message;
    }
}
