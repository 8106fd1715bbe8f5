/*
 * Contract for one provider: Payment checks isEnable before doPayment and shows getDisableWarning
 * otherwise.
 */
package com.torvivo.thirdpayment.payment;

import android.app.Activity;
import android.content.Context;

public interface PaymentChannel {
    void doPayment(Activity activity, String payinfo, PayStatusListener listener);

    boolean isEnable(Context context);
    String getDisableWarning(Context context);
}
