/*
 * Builds signed JSON requests for the pre-order and payment calls and posts them through one
 * shared OkHttp client, reporting results to a listener. Each call signs the bean with
 * createReqBody, then createTask builds the POST and stores it in an OkHttpTask with its task id,
 * then the listener is attached, and only start() sends it. The task id and listener must both be
 * set before start(), because the asynchronous callback reads them to choose and cast the
 * listener. TOKEN is appended to every endpoint path and is also added to every signature by
 * Util.createSign.
 */
package com.torvivo.thirdpayment.task;

import com.alibaba.fastjson.JSON;
import com.torvivo.thirdpayment.model.BaseBean;
import com.torvivo.thirdpayment.model.HttpConstant;
import com.torvivo.thirdpayment.model.PaymentReq;
import com.torvivo.thirdpayment.model.TASK_ID;
import com.torvivo.thirdpayment.model.ThirdPayReq;
import com.torvivo.thirdpayment.payment.PayStatusListener;
import com.torvivo.thirdpayment.payment.PreOrderListener;
import com.torvivo.thirdpayment.util.Util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpService {

    private OkHttpClient mOkHttpClient;
    public static final String HTTP_URL = "https://city.example/city-api/";
    public static final String HTTP_URL_TEST = "http://203.0.113.10:17080/test2-city-api/";
    public static final String CONTENT_TYPE = "application/json; charset=utf-8";
    public static String TOKEN = "YOUR_APP_ID";

    private static final int DEFAULT_TIMEOUT = 10;


    public OkHttpService() {

        // BODY level logs full request and response bodies, signed payloads included; only connect
        // and read timeouts are set, so the write timeout keeps OkHttp's default.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
        mOkHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build();

    }

    /**
     * When fromal is true the request goes to HTTP_URL, otherwise to HTTP_URL_TEST; the path is
     * the pre-order constant followed by TOKEN.
     */
    public void preOrderReq(boolean fromal, ThirdPayReq thirdPayReq, String session, PreOrderListener preOrderListener) {
        String json = createReqBody(thirdPayReq, session);

        Task task = createTask(fromal, json, session, TASK_ID.TASK_ID_PREORDER, HttpConstant.HTTP_PREORDER + TOKEN);
        task.setmLisisner(preOrderListener);
        task.start();
    }

    public void paymentReq(boolean fromal, String orderid, String payment, String session, PayStatusListener payStatusListener) {
        // The order id and payment string are copied into a fresh PaymentReq, so no state is
        // shared between calls.
        PaymentReq paymentReq = new PaymentReq();
        paymentReq.setORDER_ID(orderid);
        paymentReq.setPAYMENT(payment);
        String json = createReqBody(paymentReq, session);

        Task task = createTask(fromal, json, session, TASK_ID.TASK_ID_PAYMENT, HttpConstant.HTTP_PAYMENT + TOKEN);
        task.setmLisisner(payStatusListener);
        task.start();
    }

    private Task createTask(boolean fromal, String json, String session, TASK_ID task_id, String append) {

        // Task.enqueue only stores the request; nothing goes over the network until the caller
        // calls start().
        Task task = new OkHttpTask(mOkHttpClient);
        Request request = task.createRequest(fromal, json, session, append);
        task.enqueue(request);
        task.setTaskId(task_id);

        return task;
    }

    /**
     * Mutates the passed bean. SESSION_ID is cleared and the session is put in OAUTH_OPENID so it
     * is signed, and SIGN is set only after signing. OAUTH_OPENID is then nulled, and fastjson by
     * default omits null fields, so neither field appears in the JSON. The server still gets the
     * session through the X-SESSIONID header that Task adds.
     */
    private String createReqBody(BaseBean bean, String session) {

        // the session takes part in the signature but is not sent in the body
        bean.setSESSION_ID(null);
        bean.setOAUTH_OPENID(session);
        String sign = Util.createSign("UTF-8", Util.objectToMap(bean));
        bean.setSIGN(sign);
        bean.setOAUTH_OPENID(null);
        String json = JSON.toJSONString(bean);
        return json;
    }

}
