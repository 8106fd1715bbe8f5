/*
 * Starts a WeChat payment by parsing a JSON payment string into a PayReq and sending it through a
 * shared IWXAPI, then waits for the result as a broadcast with WXPAY_RESULT_ACTION. doPayment
 * registers a one-shot receiver before sending. That receiver unregisters itself, dismisses the
 * waiting dialog and maps the integer status onto the listener. The waiting dialog is shown only
 * on the first payment in the process, guarded by the static startFirstStartWeixinPay flag. It is
 * also dismissed when getDisableWarning is called.
 */
package com.torvivo.busapp.framework.cordova.thirdparty.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torvivo.busapp.R;
import com.torvivo.thirdpayment.payment.PayStatusListener;
import com.torvivo.thirdpayment.payment.PaymentChannel;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayChannel implements PaymentChannel {
    /**
     * Created lazily by getWxApi and shared by all instances; registerApp runs once, with the app
     * id of the first payment that creates it.
     */
    static IWXAPI wxApi;
    /**
     * Static, so only the first doPayment in the process shows the waiting dialog; nothing here
     * sets it back to true.
     */
    public static boolean startFirstStartWeixinPay = true;
    private ProgressDialog waitingDialog;
    /**
     * Set by doPayment so getDisableWarning can dismiss the dialog on that activity's UI thread.
     */
    private Activity mActivity;
    WXPayReceiver receiver;

    /**
     * Values expected in the resultStatus extra of the result broadcast; onReceive maps each one
     * to a listener call.
     */
    public static final int RSP_SUCCEED = 0;
    public static final int RSP_ERROR = -1;
    public static final int RSP_CANCEL = -2;
    public static final String INTENT_RESULT_MESSAGE = "result";
    public static final String INTENT_RESULT_STATUS = "resultStatus";

    /**
     * Action the result broadcast must carry to reach the receiver registered in regReceiver.
     */
    public static final String WXPAY_RESULT_ACTION = "wxpay_result_action";

    @Override
    public void doPayment(final Activity activity, String payinfo, PayStatusListener listener) {
        PayReq req = new PayReq();

        if (activity != null) {
            // The dialog has to be shown on the UI thread, so this step is posted and may run
            // after the request below is sent.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (startFirstStartWeixinPay) {
                        startFirstStartWeixinPay = false;
                        showWaitingDialog(activity);
                    }
                }
            });
        }

        try {
            // getString throws JSONException if any key is missing; then no receiver is
            // registered, no request is sent and the listener gets no call.
            JSONObject dic = new JSONObject(payinfo);
            req.appId = dic.getString("appid");
            req.partnerId = dic.getString("partnerid");
            req.prepayId = dic.getString("prepayid");
            req.packageValue = dic.getString("package");
            req.nonceStr = dic.getString("noncestr");
            req.timeStamp = dic.getString("timestamp");
            req.sign = dic.getString("sign");

            IWXAPI api = getWxApi(activity, req.appId);

            mActivity = activity;

            // The receiver is registered before sendReq, so it is already listening by the time
            // the request goes out.
            regReceiver(activity, listener);
            api.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showWaitingDialog(Activity activity) {
        // The dialog is built once per channel instance and reused; if it is already showing, it
        // is dismissed and shown again.
        if (waitingDialog == null) {
            waitingDialog = new ProgressDialog(activity);
            waitingDialog.setTitle("微信支付加载中");
            waitingDialog.setMessage("请稍后...");
            waitingDialog.setIndeterminate(true);
            waitingDialog.setCancelable(false);
        }
        if (waitingDialog != null) {
            if (waitingDialog.isShowing()) {
                waitingDialog.dismiss();
            }
            waitingDialog.show();
        }
    }

    private IWXAPI getWxApi(Activity activity, String appid) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(activity, null);
            wxApi.registerApp(appid);
        }
        return wxApi;
    }

    private void regReceiver(Activity activity, PayStatusListener listener) {
        WXPayReceiver receiver = new WXPayReceiver(activity, listener);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WXPAY_RESULT_ACTION);
        // On TIRAMISU and later the receiver is registered as not exported, so broadcasts from
        // other apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
    }

    private void unRegReceiver(Activity activity, WXPayReceiver receiver) {
        activity.unregisterReceiver(receiver);
    }

    @Override
    public boolean isEnable(Context context) {
        // The channel counts as usable only when ShareSDK reports a valid WeChat client.
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        boolean clientValid = wechat.isClientValid();
        return clientValid;
    }

    @Override
    public String getDisableWarning(Context context) {
        // Asking for the warning also closes the waiting dialog, posted to the activity from the
        // most recent doPayment.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }
                }
            });
        }
        return context.getString(R.string.need_weixin_app);
    }

    /**
     * A new receiver is made for each payment and holds that payment's activity and listener.
     */
    private class WXPayReceiver extends BroadcastReceiver {
        Activity activity;
        PayStatusListener listener;
        public WXPayReceiver(Activity activity, PayStatusListener listener) {
            this.activity = activity;
            this.listener = listener;
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering first means each receiver handles at most one result broadcast.
            unRegReceiver(this.activity, this);

            // Bundle.getInt returns 0 when the extra is absent, which matches RSP_SUCCEED.
            int result = intent.getExtras().getInt(INTENT_RESULT_STATUS);
            String resultInfo = intent.getExtras().getString(INTENT_RESULT_MESSAGE);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }
                }
            });
            // The dialog dismissal above is only posted, so these listener calls may run before
            // it; a status other than the three constants gives no callback.
            switch (result) {
                case RSP_SUCCEED:
                    listener.onSucceed(resultInfo);
                    break;
                case RSP_CANCEL:
                    listener.onCancel();
                    break;
                case RSP_ERROR:
                    listener.onFailure(String.valueOf(result), resultInfo);
                    break;
                default:
                    break;
            }
        }
    }
}
