/*
 * Response holder with RETCODE, RETMSG and a CARDS list of CardsBean. The CARDAllCOUNT count is a
 * String, and its mixed-case spelling must match the response key exactly.
 */
package com.tordevia.tangshan.bean;

import java.util.List;

/**
 * 服务器返回数据，字段名即 JSON 键名
 */
public class GetCardNosBean {

    private String RETCODE;
    private String RETMSG;
    private String CARDAllCOUNT;
    private List<CardsBean> CARDS;

    public String getRETCODE() {
        return RETCODE;
    }

    public String getRETMSG() {
        return RETMSG;
    }

    public String getCARDAllCOUNT() {
        return CARDAllCOUNT;
    }

    public List<CardsBean> getCARDS() {
        return CARDS;
    }
}
