/*
 * Starts a WeChat payment with the open SDK and waits for its result as a broadcast. doPayment
 * parses the payinfo JSON into a PayReq, gets the shared IWXAPI, registers a one-shot
 * WXPayReceiver on the activity and then sends the request. Whatever code broadcasts
 * WXPAY_RESULT_ACTION must put an int status under INTENT_RESULT_STATUS and a string under
 * INTENT_RESULT_MESSAGE. The receiver then unregisters itself, dismisses the waiting dialog and
 * calls the listener.
 */
package com.torvivo.thirdpayment.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import garmor.cn.thirdpayment.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayChannel implements PaymentChannel {

    public static final String WXPAY_RESULT_ACTION = "wxpay_result_action";
    public static final String INTENT_RESULT_STATUS = "resultStatus";
    public static final String INTENT_RESULT_MESSAGE = "result";

    public static final int RSP_SUCCEED = 0;
    public static final int RSP_ERROR = -1;
    public static final int RSP_CANCEL = -2;

    /**
     * Null until the first successful parse in doPayment; while it is null, isEnable falls back to
     * scanning installed packages.
     */
    static IWXAPI wxApi;
    /**
     * Public and static, so only the first doPayment with a non-null activity shows the waiting
     * dialog, unless other code sets this back to true.
     */
    public static boolean startFirstStartWeixinPay = true;


    private class WXPayReceiver extends BroadcastReceiver {

        PayStatusListener listener;
        Activity activity;

        public WXPayReceiver(Activity act, PayStatusListener callback) {
            this.activity = act;
            this.listener = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // Unregistering first makes each receiver handle a single broadcast; regReceiver adds
            // a new receiver for every payment.
            unRegReceiver(activity,this);

            // Bundle.getInt returns 0 for a missing key, so a broadcast without the status reads
            // as RSP_SUCCEED.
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

            // Codes other than 0, -1 and -2 reach the default branch and call no listener method.
            switch (result) {
                case RSP_CANCEL:
                    listener.onCancel();
                    break;
                case RSP_ERROR:
                    listener.onFailure(String.valueOf(result), resultInfo);
                    break;
                case RSP_SUCCEED:
                    listener.onSucceed(resultInfo);
                    break;
                default:
                    break;
            }

        }
    }


    @Override
    public void doPayment(Activity act, String payinfo, PayStatusListener callback) {
        PayReq req = new PayReq();


        if (act != null) {
            final Activity activity = act;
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
            // getString throws JSONException for any missing key. In that case the catch below is
            // reached, nothing is registered or sent, and the listener is not called.
            JSONObject dic = new JSONObject(payinfo);
            req.appId = dic.getString("appid");
            req.partnerId = dic.getString("partnerid");
            req.prepayId = dic.getString("prepayid");
            req.packageValue = dic.getString("package");
            req.nonceStr = dic.getString("noncestr");
            req.timeStamp = dic.getString("timestamp");
            req.sign = dic.getString("sign");

            IWXAPI api = getWxApi(act, req.appId);

            // Kept so that getDisableWarning can later dismiss the dialog on this activity.
            mActivity=act;

            // Registered before sendReq so the receiver is in place when the result broadcast
            // arrives.
            regReceiver(act, callback);
            api.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private ProgressDialog waitingDialog;

    private void showWaitingDialog(Activity act) {

        if (waitingDialog == null) {
            waitingDialog = new ProgressDialog(act);
            waitingDialog.setTitle("微信支付加载中");
            waitingDialog.setMessage("请稍后...");
            waitingDialog.setIndeterminate(true);
            waitingDialog.setCancelable(false);
        }

        // A dialog that is already showing is dismissed and shown again. Since it is not
        // cancelable, within this class only the receiver and getDisableWarning close it.
        if (waitingDialog != null) {
            if (waitingDialog.isShowing()) {
                waitingDialog.dismiss();
            }
            waitingDialog.show();
        }

    }

    /**
     * Creates one IWXAPI for the process and registers it with the appid of the first payment;
     * later payments reuse it without registering another appid.
     */
    private IWXAPI getWxApi(Activity activity, String appid) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(activity, null);
            wxApi.registerApp(appid);
        }
        return wxApi;
    }

    //注册receiver
    private void regReceiver(Activity act, PayStatusListener callback) {

        WXPayReceiver payReceiver = new WXPayReceiver(act, callback);
        IntentFilter it = new IntentFilter();
        it.addAction(WXPAY_RESULT_ACTION);

        act.registerReceiver(payReceiver, it);
    }

    //注销receiver
    private void unRegReceiver(Activity act, WXPayReceiver paymentReceiver) {
        act.unregisterReceiver(paymentReceiver);
    }

    @Override
    public boolean isEnable(Context context) {
        // Enabled when the SDK reports WeChat installed and supporting the API. Failing that, it
        // is enabled when the installed package list holds the name below, compared ignoring case.
        boolean enable = false;
        if (wxApi != null && wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI()) {
            enable=true;
        } else {
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    if (pinfo.get(i).packageName.equalsIgnoreCase("com.tencent.mm")) {
                        enable = true;
                        break;
                    }
                }
            }
        }

        return enable;
    }

    private Activity mActivity;

    @Override
    public String getDisableWarning(Context context) {
        // Payment calls this when isEnable is false. mActivity is set only by a doPayment that
        // parsed its payinfo, so before that no dialog is dismissed.
        if(mActivity!=null) {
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

}
