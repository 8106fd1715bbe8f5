/*
 * Response holder for the RETCODE, RETMSG, ORDERNO and SIGN strings. It has no setters, so its
 * fields are set reflectively and stay null when a key is missing.
 */
package com.tordevia.tangshan.bean;

/**
 * 服务器返回数据，字段名即 JSON 键名
 */
public class ApplyForOrderBean {

    private String RETCODE;
    private String RETMSG;
    private String ORDERNO;
    private String SIGN;

    public String getRETCODE() {
        return RETCODE;
    }

    public String getRETMSG() {
        return RETMSG;
    }

    public String getORDERNO() {
        return ORDERNO;
    }

    public String getSIGN() {
        return SIGN;
    }
}
