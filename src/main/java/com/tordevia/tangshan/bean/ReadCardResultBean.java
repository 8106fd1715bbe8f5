/*
 * Response holder of thirteen Strings: RETCODE, RETMSG, CARDNO, WMONEY, CMTYPE, MONEYALLOW,
 * MONTHALLOW, MTMONTHBALANCE, MTTOTALBALANCE, MONTHMONEY, MTSDATE, MTEDATE and YCDATE. Each has a
 * getter and none has a setter.
 */
package com.tordevia.tangshan.bean;

/**
 * 服务器返回数据，字段名即 JSON 键名
 */
public class ReadCardResultBean {

    private String RETCODE;
    private String RETMSG;
    private String CARDNO;
    /**
     * WMONEY and the balance fields are text, so callers must parse them, and a missing key leaves
     * the field null.
     */
    private String WMONEY;
    private String CMTYPE;
    /**
     * MONEYALLOW and MONTHALLOW are plain strings, so any flag meaning they carry has to be
     * compared as text, not as booleans.
     */
    private String MONEYALLOW;
    private String MONTHALLOW;
    private String MTMONTHBALANCE;
    private String MTTOTALBALANCE;
    private String MONTHMONEY;
    private String MTSDATE;
    private String MTEDATE;
    private String YCDATE;

    public String getRETCODE() {
        return RETCODE;
    }

    public String getRETMSG() {
        return RETMSG;
    }

    public String getCARDNO() {
        return CARDNO;
    }

    public String getWMONEY() {
        return WMONEY;
    }

    public String getCMTYPE() {
        return CMTYPE;
    }

    public String getMONEYALLOW() {
        return MONEYALLOW;
    }

    public String getMONTHALLOW() {
        return MONTHALLOW;
    }

    public String getMTMONTHBALANCE() {
        return MTMONTHBALANCE;
    }

    public String getMTTOTALBALANCE() {
        return MTTOTALBALANCE;
    }

    public String getMONTHMONEY() {
        return MONTHMONEY;
    }

    public String getMTSDATE() {
        return MTSDATE;
    }

    public String getMTEDATE() {
        return MTEDATE;
    }

    public String getYCDATE() {
        return YCDATE;
    }
}
