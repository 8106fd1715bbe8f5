/*
 * Reports how a payment ended: success with info, cancel, or failure with a code and message.
 */
package com.torvivo.thirdpayment.payment;

public interface PayStatusListener {
    void onSucceed(String info);

    void onCancel();

    void onFailure(String errCode, String errMessage);
}
