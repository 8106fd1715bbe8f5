/*
 * Mutable transaction record of four String fields (transImei, transMoney, transType and
 * transTime), each with a getter and setter. Every value, including money, is a String, so any
 * numeric handling is left to callers.
 */
package com.tordevia.tangshan.bean;

import java.io.Serializable;

/**
 * Serialization works because all four fields are Strings, which are themselves serializable.
 */
public class Consume implements Serializable {

    private String transImei;
    private String transMoney;
    private String transType;
    private String transTime;

    public String getTransImei() {
        return transImei;
    }

    public void setTransImei(String transImei) {
        this.transImei = transImei;
    }

    public String getTransMoney() {
        return transMoney;
    }

    public void setTransMoney(String transMoney) {
        this.transMoney = transMoney;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }
}
