/*
 * Plain holder for one pass-through push payload, with a getter and a setter for each field and no
 * validation.
 */
package com.torvivo.busapp.framework.push;

/**
 * 个推透传消息内容 {"tid":"..","message":"..","gotourl":".."}
 */
public class PushMessage {

    /**
     * Each field stays null until its setter is called.
     */
    private String tid;
    private String message;
    private String gotourl;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getGotourl() {
        return gotourl;
    }

    public void setGotourl(String gotourl) {
        this.gotourl = gotourl;
    }
}
