/*
 * Response holder for RETCODE, RETMSG, STATE, CARDNO, PAYTIME and SIGN, all Strings. It has no
 * setters or constructors, so its fields stay null unless filled reflectively.
 */
package com.tordevia.tangshan.bean;

/**
 * 服务器返回数据，字段名即 JSON 键名
 */
public class IsPayBean {

    private String RETCODE;
    private String RETMSG;
    private String STATE;
    private String CARDNO;
    private String PAYTIME;
    private String SIGN;

    public String getRETCODE() {
        return RETCODE;
    }

    public String getRETMSG() {
        return RETMSG;
    }

    public String getSTATE() {
        return STATE;
    }

    public String getCARDNO() {
        return CARDNO;
    }

    public String getPAYTIME() {
        return PAYTIME;
    }

    public String getSIGN() {
        return SIGN;
    }
}
