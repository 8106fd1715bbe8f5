/*
 * Response holder with RETCODE, RETMSG and a CARDS list of CardsBean, like GetCardNosBean without
 * its count.
 */
package com.tordevia.tangshan.bean;

import java.util.List;

/**
 * 服务器返回数据，字段名即 JSON 键名
 */
public class QueryCollectBean {

    private String RETCODE;
    private String RETMSG;
    private List<CardsBean> CARDS;

    public String getRETCODE() {
        return RETCODE;
    }

    public String getRETMSG() {
        return RETMSG;
    }

    public List<CardsBean> getCARDS() {
        return CARDS;
    }
}
