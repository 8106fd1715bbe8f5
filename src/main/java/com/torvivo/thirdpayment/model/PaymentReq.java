/*
 * Request that pairs an existing ORDER_ID with a PAYMENT method name, and inherits BaseBean's
 * session, signature, nonce and timestamp fields.
 */
package com.torvivo.thirdpayment.model;

import com.alibaba.fastjson.annotation.JSONField;

public class PaymentReq extends BaseBean {


    /**
     * ORDER_ID : ZF15675680856390
     * PAYMENT : WXPAY
     */

    @JSONField
    private String ORDER_ID;
    @JSONField
    private String PAYMENT;

    public String getPAYMENT() {
        return PAYMENT;
    }

    public void setPAYMENT(String PAYMENT) {
        this.PAYMENT = PAYMENT;
    }

    public String getORDER_ID() {
        return ORDER_ID;
    }

    public void setORDER_ID(String ORDER_ID) {
        this.ORDER_ID = ORDER_ID;
    }
}
