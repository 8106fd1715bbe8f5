/*
 * Runs an Alipay payment through the SDK's PayTask and maps its resultStatus to listener calls.
 * "9000" goes to onSucceed, and "8000" or "6004" go to onFailure with PAYMENT_UNKNOWN_STATUS.
 * "6001" goes to onCancel, and any other value goes to onFailure with PAYMENT_FAILURE. The raw
 * result map is logged as JSON in every case except a success reported to a listener.
 */
package com.torvivo.thirdpayment.payment;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;

import garmor.cn.thirdpayment.R;

import java.util.Map;

public class AlipayChannel implements PaymentChannel {

    private static final String ALIPAY_RSPCD_SUCCEED = "9000";//订单支付成功
    private static final String ALIPAY_RSPCD_PAYING = "8000";//正在处理中，支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态
    private static final String ALIPAY_USER_CANCEL = "6001";//中途取消
    private static final String ALIPAY_RSPCD_PAYING2 = "6004";//正在处理中，支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态

    public static final String TAG = "AlipayChannel";

    @Override
    public void doPayment(Activity act, String payinfo, PayStatusListener callback) {
        PayTask alipay = new PayTask(act);

        // payV2 returns only when the Alipay flow ends, so doPayment blocks its calling thread and
        // the listener runs on that same thread.
        Map<String, String> result = alipay.payV2(payinfo, false);

        String resultInfo = result.get("result");
        String resultStatus = result.get("resultStatus");

        if (callback != null) {
            if (ALIPAY_RSPCD_SUCCEED.equals(resultStatus)) {//成功
                callback.onSucceed(resultInfo);
            } else if (ALIPAY_RSPCD_PAYING.equals(resultStatus) || ALIPAY_RSPCD_PAYING2.equals(resultStatus)) {
                Log.d(TAG,"payment unknown pay status,info:"+ JSON.toJSONString(result));
                callback.onFailure("PAYMENT_UNKNOWN_STATUS", resultInfo);
            } else if (ALIPAY_USER_CANCEL.equals(resultStatus)) {//用户取消支付
                Log.d(TAG,"payment cancel,info::"+ JSON.toJSONString(result));
                callback.onCancel();
            } else {// failure
                Log.d(TAG,"payment failure,info::"+ JSON.toJSONString(result));
                callback.onFailure("PAYMENT_FAILURE", resultInfo);
            }
        } else {
            // With no listener, the outcome is only logged.
            Log.d(TAG,"payment result,info::"+ JSON.toJSONString(result));
        }
    }

    @Override
    public boolean isEnable(Context context) {
        // Always reports enabled, so Payment.doPayment never reaches getDisableWarning for this
        // channel.
        boolean enable=true;

        return enable;
    }

    @Override
    public String getDisableWarning(Context context) {
        return context.getString(R.string.need_alipay_app);
    }
}
