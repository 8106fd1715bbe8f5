/*
 * Fetches an SDK auth string for the current user. It builds a request body from an empty map, the
 * session id and the open id, then calls WenManService.wenmanSign on the network API base URL. The
 * body's SIGN value is delivered to the callback on the thread chosen by RxjavaHelper.ioMain. On
 * failure a toast shows the error and the callback is not called.
 */
package com.torvivo.wenman.helper;

import android.content.Context;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.torvivo.commom.commom.RxjavaHelper;
import com.torvivo.commom.http.network.NetWorkConstant;
import com.torvivo.commom.http.network.NetworkClient;
import com.torvivo.commom.http.network.RequestUtil;
import com.torvivo.commom.user.UserUtils;
import com.torvivo.wenman.api.WenManService;
import com.torvivo.wenman.api.bean.WenManSignBean;
import com.torvivo.wenman.callback.WenManCallBack;

import java.util.HashMap;

import io.reactivex.functions.Consumer;
import okhttp3.RequestBody;

public class WenManHelper {
    public static void wenmanSign(Context context, WenManCallBack wenManCallBack) {

        String token = UserUtils.getSessionid(context);
        HashMap<Object, Object> hashMap = new HashMap<>();
        RequestBody requestBodyAndOpenId = RequestUtil.getRequestBodyAndOpenId(context, hashMap,
                token);
        NetworkClient.getInstance()
                .create(WenManService.class, NetWorkConstant.getNetApi(context))
                .wenmanSign(token, requestBodyAndOpenId, "hnx")
                .compose(RxjavaHelper.ioMain())
                .subscribe(new Consumer<WenManSignBean>() {
                    @Override
                    public void accept(WenManSignBean wenManSignBean) throws Exception {
                        // A null BODY throws here; RxJava 2 routes an exception from the success
                        // consumer to the error consumer, so it ends as a toast.
                        Logger.d("WenManHelper.accept==" + wenManSignBean.getBODY().getSIGN());
                        wenManCallBack.getSdkAuth(wenManSignBean.getBODY().getSIGN());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toast.makeText(context, throwable.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
