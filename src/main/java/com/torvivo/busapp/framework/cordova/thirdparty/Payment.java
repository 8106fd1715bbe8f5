/*
 * Routes a payment request from a channel key to a registered PaymentChannel, and reports which
 * channels can be used right now. A static map is filled once, when the class loads, with a WXPAY
 * and an ALIPAY channel. The lookup, the support list and doPayment all read that map. doPayment
 * looks up the channel and checks isEnable against the activity, then either hands the work to the
 * channel or reports failure to the listener.
 */
package com.torvivo.busapp.framework.cordova.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.torvivo.busapp.framework.cordova.thirdparty.payment.AlipayChannel;
import com.torvivo.thirdpayment.payment.PayStatusListener;
import com.torvivo.thirdpayment.payment.PaymentChannel;
import com.torvivo.busapp.framework.cordova.thirdparty.payment.WXPayChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.LOG;

/**
 * 支付类
 */
public class Payment {
    public static final String TAG="Payment";

    public final static String CHANNEL_WEIXIN="WXPAY";
    public final static String CHANNEL_ALIPAY="ALIPAY";

    /**
     * Keys are the CHANNEL_ constants. Only the static block writes to this map, so the set of
     * channels is fixed after class load.
     */
    static Map<String, PaymentChannel> paymentChannelMap;

    static {
        paymentChannelMap= new HashMap<>();
        paymentChannelMap.put(CHANNEL_WEIXIN, new WXPayChannel());
        paymentChannelMap.put(CHANNEL_ALIPAY, new AlipayChannel());
    }

    protected static PaymentChannel getPaymentChannel(String channel)
    {
        return paymentChannelMap.get(channel);
    }

    /**
     * The result follows HashMap iteration order, not registration order. Channels whose isEnable
     * returns false are left out, so the list can be empty.
     */
    public static List<String> getPaymentSupportList(Context context)
    {
        List<String> list = new ArrayList<>();
        for(Map.Entry<String,PaymentChannel> ent : paymentChannelMap.entrySet() )
        {
            if(ent.getValue().isEnable(context)){
                list.add(ent.getKey());
            }
        }
        return list;
    }

    /**
     * There are three outcomes. An enabled channel takes over and reports to the listener itself.
     * A disabled channel gets onFailure and then a toast. An unknown key, such as "UNIONPAY" or
     * null, gets onFailure with code PAYMENT_UNKNOWN_CHANNEL and the key appended to the message.
     */
    public static void doPayment(final Activity activity, final String payment, final String payinfo, final PayStatusListener listener)
    {
        final PaymentChannel channel= getPaymentChannel(payment);
        if(channel!=null){
            if(channel.isEnable(activity)){
                channel.doPayment(activity, payinfo, listener);
            }else{
                if(listener!=null){
                    listener.onFailure("PAYMENT_FAILURE", "支付失败");
                }
                // The toast is posted to the UI thread because callers such as
                // ThirdPartyPlugin.doPayment run this method on a pool thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, channel.getDisableWarning(activity), Toast.LENGTH_LONG).show();
                    }
                });
            }

        }else{
            if(listener!=null){
                listener.onFailure("PAYMENT_UNKNOWN_CHANNEL", "不支持的支付方式:" + payment);
            }
            LOG.d(TAG, "pay channel not found :%s", payment);
        }
    }

}
