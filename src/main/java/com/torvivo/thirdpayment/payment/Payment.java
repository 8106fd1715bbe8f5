/*
 * Entry point that picks a PaymentChannel by name and starts it. A static map registers
 * WXPayChannel under "WXPAY" and AlipayChannel under "ALIPAY", each created once and shared by all
 * calls. doPayment reports problems through the listener's onFailure. An unregistered name gives
 * PAYMENT_UNKNOWN_CHANNEL. When isEnable is false, it gives PAYMENT_FAILURE plus a toast with the
 * channel's warning.
 */
package com.torvivo.thirdpayment.payment;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Payment {

    public static final String TAG = "Payment";
    private static final String CHANNEL_ALIPAY = "ALIPAY";
    private static final String CHANNEL_WEIXIN = "WXPAY";

    //可扩展其他支付方式，如中国银联等等
    static Map<String, PaymentChannel> paymentChannelMap = new HashMap<String, PaymentChannel>();

    static {
        paymentChannelMap.put(CHANNEL_WEIXIN, new WXPayChannel());
        paymentChannelMap.put(CHANNEL_ALIPAY, new AlipayChannel());
    }

    protected static PaymentChannel getPaymentChannel(String channel) {
        return paymentChannelMap.get(channel);
    }

    /**
     * Lists the keys of the channels whose isEnable passes; HashMap iteration gives no fixed
     * order.
     */
    protected static List<String> getPaymentSupportList(Context context) {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, PaymentChannel> entry : paymentChannelMap.entrySet()) {
            if (entry.getValue().isEnable(context)) {
                list.add(entry.getKey());
            }
        }
        return list;
    }


    public static void doPayment(final Activity activity, String payment, String payinfo, PayStatusListener listener) {

        final PaymentChannel channel = Payment.getPaymentChannel(payment);

        if (channel != null) {
            if (channel.isEnable(activity)) {
                channel.doPayment(activity, payinfo, listener);
            } else {
                if (listener != null) {
                    listener.onFailure("PAYMENT_FAILURE", "支付失败");
                }

                // The toast is posted through runOnUiThread because doPayment may be called off
                // the main thread; the failure callback above fires first, on the caller's thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, channel.getDisableWarning(activity), Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else {

            if (listener != null) {
                listener.onFailure("PAYMENT_UNKNOWN_CHANNEL", "不支持的支付方式:"+payment);
            }
            Log.d(TAG, "pay channel not found :" + payment);
        }

    }
}
