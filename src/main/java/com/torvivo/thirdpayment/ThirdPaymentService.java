/*
 * Runs a two-step third-party payment. doPreOreder asks the server for an order id, then doPayment
 * asks for payment info for that order and hands it to Payment.doPayment for the ALIPAY or WXPAY
 * flow. HTTP calls go through one OkHttpService and the payment call through a two-thread pool,
 * and results are delivered to the caller's listener through Activity.runOnUiThread. A session id
 * is shared between the steps: each step prefers the value stored under "XIAOBUSESSION", and a
 * session resolved by doPreOreder or set with setSESSION_ID is remembered for a later doPayment.
 * The service is a lazily created, process-wide singleton.
 */
package com.torvivo.thirdpayment;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.util.TypeUtils;
import com.torvivo.commom.user.MainSetting;
import com.torvivo.thirdpayment.model.ThirdPayReq;
import com.torvivo.thirdpayment.payment.PayStatusListener;
import com.torvivo.thirdpayment.payment.Payment;
import com.torvivo.thirdpayment.payment.PreOrderListener;
import com.torvivo.thirdpayment.task.OkHttpService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThirdPaymentService {
    public static final String TAG="ThirdPaymentService";
    /**
     * Runs Payment.doPayment calls, at most two at a time.
     */
    private ExecutorService mExcutorService;
    private OkHttpService mOkHttpService;
    private static ThirdPaymentService mInstance;
    /**
     * Last resolved session; doPayment reads it when the stored setting is null or empty.
     */
    private String SESSION_ID;
    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * locked check keeps two racing threads from each building one.
     */
    public static ThirdPaymentService getInstance(){
        if (mInstance==null){
            synchronized (ThirdPaymentService.class){
                if (mInstance==null){
                    mInstance=new ThirdPaymentService();
                }
            }
        }
        return mInstance;
    }
    private ThirdPaymentService(){
        // Global fastjson setting, applied once when the singleton is built.
        TypeUtils.compatibleWithJavaBean=true;
        mExcutorService=Executors.newFixedThreadPool(2);
        mOkHttpService=new OkHttpService();
    }
    /**
     * Preorder replies are re-posted to the UI thread; the order id from onPreorder is passed
     * through unchanged.
     */
    private void sendPreOrderReq(final Activity activity, boolean isFomal,String session, final ThirdPayReq req, final PreOrderListener preOrderListener){
        mOkHttpService.preOrderReq(isFomal, req, session, new PreOrderListener() {
            @Override
            public void onPreorder(String orderid) {
                notifyUISuccess(activity,preOrderListener,orderid);
            }

            @Override
            public void onFailure(String errCode, String errMessage) {
                notifyUIFailure(activity,preOrderListener,errCode,errMessage);
            }
        });
    }
    private void sendPaymentReq(final Activity activity, boolean isFomal,String session, final String orderid, final String payment, final PayStatusListener payStatusListener){

        mOkHttpService.paymentReq(isFomal, orderid, payment, session, new PayStatusListener() {
            @Override
            public void onSucceed(String info) {
                // The payment info from the server is not given to the caller; it starts the SDK
                // step in doRealPayment, whose outcome is reported instead.
                doRealPayment(activity,payment,orderid,info,payStatusListener);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailure(String errCode, String errMessage) {
                notifyUIFailure(activity,payStatusListener,errCode,errMessage);
            }
        });
    }

    /**
     * The notify helpers differ only in listener type and callback. Each captures the listener in
     * a final local, posts to the activity's UI thread and skips a null listener.
     */
    private void notifyUIFailure(final Activity activity, PayStatusListener payStatusListener, final String code, final String msg) {
        final PayStatusListener listener=payStatusListener;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener!=null){
                    listener.onFailure(code,msg);
                }
            }
        });
    }
    private void notifyUIFailure(final Activity activity, PreOrderListener payStatusListener, final String code, final String msg) {
        final PreOrderListener listener=payStatusListener;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener!=null){
                    listener.onFailure(code,msg);
                }
            }
        });
    }
    private void notifyUISuccess(final Activity activity, PayStatusListener payStatusListener, final String msg) {
        final PayStatusListener listener=payStatusListener;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener!=null){
                    listener.onSucceed(msg);
                }
            }
        });
    }
    private void notifyUISuccess(final Activity activity, PreOrderListener payStatusListener, final String msg) {
        final PreOrderListener listener=payStatusListener;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener!=null){
                    listener.onPreorder(msg);
                }
            }
        });
    }

    private void notifyUICancle(final Activity activity, PayStatusListener payStatusListener) {
        final PayStatusListener listener=payStatusListener;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener!=null){
                    listener.onCancel();
                }
            }
        });
    }

    /**用户预下单
     *
     * @param activity
     * @param isFomal
     * @param req 预下单请求对象
     * @param payStatusListener
     */
    public void doPreOreder(final Activity activity, boolean isFomal, final ThirdPayReq req, final PreOrderListener payStatusListener){
        if (activity==null){
            throw new NullPointerException("activity must be not null");
        }
        // Session order: stored setting first, then the request's own SESSION_ID. If both are null
        // or empty, the listener gets a failure with an empty code and no request is sent.
        String session = MainSetting.getValue(activity, "XIAOBUSESSION");
        if (session==null||session.equals("")){
            session=req.getSESSION_ID();
            if (session==null||session.equals("")){
                Log.d(TAG, "doPayment error:没有session,无法完成支付");
                notifyUIFailure(activity,payStatusListener, "","Missing SessionId");
                return;
            }
        }
        // Remembered so that a doPayment with no stored session can reuse it.
        SESSION_ID=session;
       sendPreOrderReq(activity,isFomal,session,req, payStatusListener);
    }

    /**
     *
     * @param activity
     * @param isFomal isFomal true 正式环境
     * @param orderid 订单号
     * @param payway 支付方式
     * @param payStatusListener 支付状态回调接口
     */
    public void doPayment(final Activity activity, boolean isFomal, final String orderid, final String payway, final PayStatusListener payStatusListener){
        if (activity==null){
            throw new NullPointerException("activity must be not null");
        }
        // Validation failures report through the listener with an empty error code rather than
        // throwing; only a null activity throws.
        if (orderid==null||orderid.equals("")){
            notifyUIFailure(activity,payStatusListener, "","订单号为空，请传入正确的订单号");
            return;
        }
        // Only the exact, case-sensitive values ALIPAY and WXPAY pass; for example, "alipay" fails
        // with the payment-method message.
        if (payway==null||payway.equals("")||!(payway.equals("ALIPAY")||payway.equals("WXPAY"))){
            notifyUIFailure(activity,payStatusListener,"","支付方式错误");
            return;
        }
        String session = MainSetting.getValue(activity, "XIAOBUSESSION");
        if (session==null||session.equals("")){
            // Falls back to the session from the last doPreOreder or setSESSION_ID call.
            session=SESSION_ID;
            if (session==null||session.equals("")){
                Log.d(TAG, "doPayment error:没有session,无法完成支付");
                notifyUIFailure(activity,payStatusListener, "","Missing SessionId");
                return;
            }
        }
        SESSION_ID=session;
        sendPaymentReq(activity,isFomal,session,orderid,payway, payStatusListener);
    }


    /**
     * Runs on the pool. Payment.doPayment's outcomes are logged with the payinfo and forwarded to
     * the UI thread, and a success reports the order id rather than the SDK's info string.
     */
    private void doRealPayment(final Activity activity, final String payment, final String orderid, final String payinfo, final PayStatusListener payStatusListener) {
        mExcutorService.execute(new Runnable() {
            @Override
            public void run() {
                Payment.doPayment(activity, payment, payinfo, new PayStatusListener() {
                    @Override
                    public void onSucceed(String info) {
                        Log.d(TAG, "doPayment success, payinfo:"+payinfo);
                        notifyUISuccess(activity,payStatusListener,orderid);
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "doPayment cancel, payinfo:"+payinfo);
                        notifyUICancle(activity,payStatusListener);
                    }

                    @Override
                    public void onFailure(String errCode, String errMessage) {
                        Log.d(TAG, "doPayment failure errCode:"+errCode+" errMessage:"+errMessage+" payinfo:"+payinfo);
                        notifyUIFailure(activity,payStatusListener,errCode,errMessage);
                    }
                });
            }
        });
    }

    /**
     * Lets callers supply a session directly. doPayment uses it only when the stored setting is
     * empty, and the next successful resolution in either step overwrites it.
     */
    public void setSESSION_ID(String sessionId){
        this.SESSION_ID=sessionId;
    }
    public void setToastHint(boolean showHint){

    }
}
