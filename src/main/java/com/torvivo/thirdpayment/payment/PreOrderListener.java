/*
 * Reports a preorder's result: the new order id, or an error code and message.
 */
package com.torvivo.thirdpayment.payment;

public interface PreOrderListener {
    void onPreorder(String orderId);

    void onFailure(String errCode, String errMessage);
}
