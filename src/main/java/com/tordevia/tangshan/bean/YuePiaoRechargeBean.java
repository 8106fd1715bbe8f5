/*
 * Response holder that shares RETCODE, RETMSG, STEP, SERNO, SIGN and OUTAPDU with CpuRechargeBean
 * but lacks its QMONEY and HMONEY fields.
 */
package com.tordevia.tangshan.bean;

/**
 * 服务器返回数据，字段名即 JSON 键名
 */
public class YuePiaoRechargeBean {

    private String RETCODE;
    private String RETMSG;
    private String STEP;
    private String SERNO;
    private String SIGN;
    /**
     * Null when the key is missing, so check it before reading its APDU list.
     */
    private OUTAPDU OUTAPDU;

    public String getRETCODE() {
        return RETCODE;
    }

    public String getRETMSG() {
        return RETMSG;
    }

    public String getSTEP() {
        return STEP;
    }

    public String getSERNO() {
        return SERNO;
    }

    public String getSIGN() {
        return SIGN;
    }

    public OUTAPDU getOUTAPDU() {
        return OUTAPDU;
    }
}
