/*
 * Copies six decode-result strings from a SoundData when constructed, storing sid as sessionId.
 * Later changes to that SoundData do not reach this entry, and a null argument throws at the first
 * getter call.
 */
package com.miterix.swsdk.bean;

/**
 * 一条解码结果的log记录
 */
public final class LogEntry {
    public String type;
    public String rid;
    public String sessionId;
    public String source;
    public String errCode;
    public String errMsg;

    public LogEntry(SoundData data) {
        this.type = data.getType();
        this.rid = data.getRid();
        this.sessionId = data.getSid();
        this.source = data.getSource();
        this.errCode = data.getErrCode();
        this.errMsg = data.getErrMsg();
    }
}
