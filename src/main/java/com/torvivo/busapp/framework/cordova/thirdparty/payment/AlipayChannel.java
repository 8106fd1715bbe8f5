/*
 * Runs an Alipay payment through the SDK's PayTask and turns its resultStatus into calls on a
 * PayStatusListener. Each outcome becomes success, cancel, or a failure code, and the code keeps
 * an undetermined outcome apart from a plain failure. The channel always reports itself as
 * enabled, and its disabled warning comes from a string resource.
 */
package com.torvivo.busapp.framework.cordova.thirdparty.payment;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.torvivo.busapp.R;
import com.torvivo.thirdpayment.payment.PayStatusListener;
import com.torvivo.thirdpayment.payment.PaymentChannel;

import java.util.Map;

import org.apache.cordova.LOG;

public class AlipayChannel implements PaymentChannel {
    public static final String TAG = "AlipayChannel";

    private static final String ALIPAY_RSPCD_SUCCEED = "9000";
    private static final String ALIPAY_USER_CANCEL = "6001";
    private static final String ALIPAY_RSPCD_PAYING = "8000";
    private static final String ALIPAY_RSPCD_PAYING2 = "6004";

    @Override
    public void doPayment(final Activity activity, String payinfo, PayStatusListener listener) {
        PayTask alipay = new PayTask(activity);
        // payV2 returns its result map directly, so this call blocks the calling thread until the
        // payment flow ends.
        Map<String, String> result = alipay.payV2(payinfo, false);
        String resultInfo = result.get("result");
        String resultStatus = result.get("resultStatus");

        // Without a listener the outcome is only logged.
        if (listener != null) {
            if (ALIPAY_RSPCD_SUCCEED.equals(resultStatus)) {
                listener.onSucceed(resultInfo);
            } else if (ALIPAY_RSPCD_PAYING.equals(resultStatus) || ALIPAY_RSPCD_PAYING2.equals(resultStatus)) {
                LOG.d(TAG, "payment unknown pay status,info:%s", JSON.toJSONString(result));
                listener.onFailure("PAYMENT_UNKNOWN_STATUS", resultInfo);
            } else if (ALIPAY_USER_CANCEL.equals(resultStatus)) {
                LOG.d(TAG, "payment cancel,info:%s", JSON.toJSONString(result));
                listener.onCancel();
            } else {
                LOG.d(TAG, "payment failure,info:%s", JSON.toJSONString(result));
                listener.onFailure("PAYMENT_FAILURE", resultInfo);
            }
        } else {
            LOG.d(TAG, "payment result,info:%s", JSON.toJSONString(result));
        }
    }

    @Override
    public boolean isEnable(Context context) {
        return true;
    }

    @Override
    public String getDisableWarning(Context context) {
        return context.getString(R.string.need_alipay_app);
    }
}
