/*
 * An OkHttp interceptor that lets each request proceed. On an HTTP 403 it shows a "login expired"
 * dialog and returns null instead of the response; any other status passes the response through
 * unchanged.
 */
package com.torvivo.commom.http.interceptor;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.torvivo.commom.R;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/***
 *  session过期提示
 */
public class SessionInterceptor implements Interceptor {
    /**
     * Context used to build the dialog, with the module's AlertDialogStyle.
     */
    private Context mContext;

    public SessionInterceptor(Context context) {
        this.mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        ResponseBody body = response.body();
        if (403 == response.code()) {
            AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.AlertDialogStyle).create();
            alertDialog.setMessage("登陆失效，请重新登陆");
            alertDialog.show();
            return null;
        }
        return response;
    }
}
