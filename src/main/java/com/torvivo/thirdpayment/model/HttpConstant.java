/*
 * Relative request paths; both end in "token=", so callers append the token.
 */
package com.torvivo.thirdpayment.model;

public class HttpConstant {
    public static String HTTP_PREORDER="order/noaddr/add2?token=";
    public static String HTTP_PAYMENT="order/payment2?token=";
}
