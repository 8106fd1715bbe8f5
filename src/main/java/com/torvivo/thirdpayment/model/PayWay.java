/*
 * Payment method names; they match the channel keys registered in Payment.
 */
package com.torvivo.thirdpayment.model;

public interface PayWay {
    public static final String PAYWAY_ALI = "ALIPAY";
    public static final String PAYWAY_WX = "WXPAY";
}
