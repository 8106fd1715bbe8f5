/*
 * CARDNO and NICKNAME pair, used as the list element of GetCardNosBean and QueryCollectBean.
 */
package com.tordevia.tangshan.bean;

public class CardsBean {

    private String CARDNO;
    private String NICKNAME;

    public String getCARDNO() {
        return CARDNO;
    }

    public String getNICKNAME() {
        return NICKNAME;
    }
}
