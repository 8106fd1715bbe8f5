/*
 * Holds one HTTP call: the client, the built request, an untyped listener and a task id. It turns
 * the server's reply into one of two abstract hooks. createRequest builds the POST, enqueue stores
 * it, and start sends it asynchronously. A reply counts as success only with HTTP 200 and the code
 * "000000"; every other case becomes a failure with a code and a message.
 */
package com.torvivo.thirdpayment.task;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.torvivo.thirdpayment.model.PayResponse;
import com.torvivo.thirdpayment.model.TASK_ID;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class Task {
    protected OkHttpClient mOkHttpClient;

    public static final String TAG = "Task";
    protected Object mLisisner;
    private Request mRequest;
    protected TASK_ID taskId;

    public Task(OkHttpClient okHttpClient) {
        this.mOkHttpClient = okHttpClient;
    }


    public Object getmLisisner() {
        return mLisisner;
    }

    public void setmLisisner(Object mLisisner) {
        this.mLisisner = mLisisner;
    }

    public Request createRequest(boolean formal, String json, String sessionid, String append) {

        // The body is the already-signed JSON string; it is logged in full at debug level.
        RequestBody requestBody = RequestBody.create(MediaType.parse(OkHttpService.CONTENT_TYPE), json);
        Log.d(TAG, "createRequestrequest json data: " + json);
        Request request = new Request.Builder()
                .addHeader("X-SESSIONID", sessionid==null?"":sessionid)
                .url((formal?OkHttpService.HTTP_URL : OkHttpService.HTTP_URL_TEST) +append)
                .post(requestBody)
                .build();
        return request;
    }

   public void start(){

        // Requires enqueue(request) to have been called first, since mRequest is only set there.
        Call call = mOkHttpClient.newCall(mRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "okhttp onFailure:" + e.getMessage());
                // IO failures such as timeouts or DNS errors all report the fixed code
                // "NETWORK404", whatever the cause.
                Task.this.notifyUIFailure("NETWORK404", "网络异常，请重试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the body once and closes it, so the body is kept in s for both
                // the log and the failure message.
                String s = response.body().string();
                int code = response.code();

                Log.d(TAG, "okhttp onResponse success code:" + response.code() + " body:" + s);

                // For example, HTTP 200 with RSPCD "000001" gives notifyUIFailure("000001",
                // RSPMSG). HTTP 500 with body "err" gives notifyUIFailure("500", "err").
                if (code == 200) {
                    PayResponse payResponse = JSON.parseObject(s, PayResponse.class);
                    if(payResponse.getRSPCD().equals("000000"))
                    {
                        PayResponse.BODYBean body = payResponse.getBODY();
                        Task.this.notifyUISuccess(body);
                    }else{
                        Task.this.notifyUIFailure(payResponse.getRSPCD(),payResponse.getRSPMSG() );
                    }

                }
                else if(code == 403)
                {
                    // 403 gets a named code but, like other non-200 replies, passes the raw body
                    // as the message.
                    Task.this.notifyUIFailure("FORBIDDEN403", s );
                }
                else {
                    Task.this.notifyUIFailure(String.valueOf(code), s );
                }
            }
        });
    }

    public void enqueue(Request request) {
        this.mRequest = request;
    }

    public TASK_ID getTaskId() {
        return taskId;
    }

    public void setTaskId(TASK_ID taskId) {
        this.taskId = taskId;
    }

    public abstract void notifyUIFailure(String rspcd, String rspmsg);
    public abstract void notifyUISuccess(PayResponse.BODYBean body);

}
