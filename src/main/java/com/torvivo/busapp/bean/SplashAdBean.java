/*
 * Plain holder for one splash ad: its id, name, position, image address, tap target and validity
 * window. Every field is a String with a plain getter and setter and no checks, so each value
 * keeps whatever format its source used.
 */
package com.torvivo.busapp.bean;

/**
 * 闪屏广告，接口 ad/list 返回的一项，也是本地缓存表 adverdb 的一行
 */
public class SplashAdBean {
    /**
     * AD_ID is stored as a string and is not parsed as a number.
     */
    private String AD_ID;
    private String NAME;
    private String POSITION_ID;
    private String PIC_URL;
    /**
     * PIC_GOTO holds the tap target unchanged, and nothing here checks its form.
     */
    private String PIC_GOTO;
    /**
     * START_TIME and END_TIME are stored unparsed, and no method here compares or orders them.
     */
    private String START_TIME;
    private String END_TIME;

    public String getAD_ID() {
        return AD_ID;
    }

    public void setAD_ID(String AD_ID) {
        this.AD_ID = AD_ID;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getPOSITION_ID() {
        return POSITION_ID;
    }

    public void setPOSITION_ID(String POSITION_ID) {
        this.POSITION_ID = POSITION_ID;
    }

    public String getPIC_URL() {
        return PIC_URL;
    }

    public void setPIC_URL(String PIC_URL) {
        this.PIC_URL = PIC_URL;
    }

    public String getPIC_GOTO() {
        return PIC_GOTO;
    }

    public void setPIC_GOTO(String PIC_GOTO) {
        this.PIC_GOTO = PIC_GOTO;
    }

    public String getSTART_TIME() {
        return START_TIME;
    }

    public void setSTART_TIME(String START_TIME) {
        this.START_TIME = START_TIME;
    }

    public String getEND_TIME() {
        return END_TIME;
    }

    public void setEND_TIME(String END_TIME) {
        this.END_TIME = END_TIME;
    }
}
