/*
 * Sends each outcome of a Task to the listener type that matches its task id. Pre-order results go
 * to a PreOrderListener with the ORDER_ID, and payment results go to a PayStatusListener with the
 * PAYMENT_STR. The casts rely on the caller pairing each id with the matching listener type, and a
 * mismatch throws ClassCastException. A null listener is silently skipped, and the hooks run on
 * OkHttp's callback thread.
 */
package com.torvivo.thirdpayment.task;

import com.torvivo.thirdpayment.model.PayResponse;
import com.torvivo.thirdpayment.payment.PayStatusListener;
import com.torvivo.thirdpayment.payment.PreOrderListener;

import okhttp3.OkHttpClient;

public class OkHttpTask extends Task {
    public static final String TAG = "OkHttpTask";

    public OkHttpTask(OkHttpClient okHttpClient) {
        super(okHttpClient);
    }


    @Override
    public void notifyUIFailure(String rspcd, String rspmsg) {

        // Task ids other than the two listed do nothing, and a null taskId would throw here, so
        // setTaskId must come before start().
        switch (taskId) {
            case TASK_ID_PREORDER:
                notifyUIFailure((PreOrderListener) mLisisner, rspcd, rspmsg);
                break;
            case TASK_ID_PAYMENT:
                notifyUIFailure((PayStatusListener) mLisisner, rspcd, rspmsg);
                break;
        }
    }


    @Override
    public void notifyUISuccess(PayResponse.BODYBean body) {
        switch (taskId) {
            case TASK_ID_PREORDER:
                // Only the ORDER_ID field of the response body reaches a pre-order listener; the
                // other body fields are dropped.
                notifyUISuccess((PreOrderListener) mLisisner, body.getORDER_ID());
                break;
            case TASK_ID_PAYMENT:
                notifyUISuccess((PayStatusListener) mLisisner, body.getPAYMENT_STR());
                break;
        }
    }


    private void notifyUIFailure(PayStatusListener payStatusListener, String rspcd, String rspmsg) {
        if (payStatusListener != null)
            payStatusListener.onFailure(rspcd, rspmsg);
    }

    private void notifyUIFailure(PreOrderListener payStatusListener, String rspcd, String rspmsg) {
        if (payStatusListener != null)
            payStatusListener.onFailure(rspcd, rspmsg);
    }

    private void notifyUISuccess(PayStatusListener payStatusListener, String PAYMENT_STR) {
        if (payStatusListener != null)
            payStatusListener.onSucceed(PAYMENT_STR);
    }

    private void notifyUISuccess(PreOrderListener payStatusListener, String ORDER_ID) {
        if (payStatusListener != null)
            payStatusListener.onPreorder(ORDER_ID);
    }


}
