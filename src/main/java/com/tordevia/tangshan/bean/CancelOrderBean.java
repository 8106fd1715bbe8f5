/*
 * Response holder that adds a PAYISOK string to RETCODE and RETMSG, the same three fields as
 * PayConfirmBean.
 */
package com.tordevia.tangshan.bean;

/**
 * 服务器返回数据，字段名即 JSON 键名
 */
public class CancelOrderBean {

    private String RETCODE;
    private String RETMSG;
    private String PAYISOK;

    public String getRETCODE() {
        return RETCODE;
    }

    public String getRETMSG() {
        return RETMSG;
    }

    public String getPAYISOK() {
        return PAYISOK;
    }
}
