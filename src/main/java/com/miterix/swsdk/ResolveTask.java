/*
 * AsyncTask that sends one decoded sound code to a server. mainOrBack 1 picks the init server and
 * any other value the resolve server. It sends the app id, message, Base64 signature and meta as
 * headers to /resolve, saves the server's address and port when the reply is a JSON object, and
 * hands the reply to the callback on the main thread.
 */
package com.miterix.swsdk;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.miterix.swsdk.bean.HandlerData;
import com.miterix.swsdk.callback.ResolveCallback;
import com.miterix.swsdk.utils.CommonUtils;
import com.miterix.swsdk.utils.HttpUtil;
import com.miterix.swsdk.utils.ServerAddressManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 向服务器解析一个声波码, 结果为服务器返回的json, 失败为""
 */
public final class ResolveTask extends AsyncTask<Void, Void, String> {

    private HandlerData handlerData;
    private int mainOrBack;
    private ResolveCallback callback;

    public ResolveTask(HandlerData handlerData, int mainOrBack, ResolveCallback callback) {
        this.handlerData = handlerData;
        this.mainOrBack = mainOrBack;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        boolean mainRequest = mainOrBack == 1;
        String address = mainRequest ? ServerAddressManager.getInitServerAddress() : ServerAddressManager.getResolveServerAddress();
        // Without an address the callback gets "" as the result.
        if (TextUtils.isEmpty(address)) {
            return "";
        }
        // https地址自带端口; 域名解析出的ip用保存的端口或随机端口
        boolean https = address.startsWith("https://");
        int port = https ? 443 : (ServerAddressManager.resolveServerPort > 0 ? ServerAddressManager.resolveServerPort : ServerAddressManager.getRandomPort());
        String url = (https ? address : "http://" + address + ":" + port) + "/resolve";

        Map<String, String> headers = new HashMap<>();
        headers.put("appid", SoundSdk.params.appId);
        headers.put("msg", handlerData.getMsg());
        // NO_WRAP keeps the Base64 text on one line, because a header value cannot contain line
        // breaks.
        headers.put("sign", Base64.encodeToString(handlerData.getSignature(), Base64.NO_WRAP));
        headers.put("meta", handlerData.getMeta());
        String result = HttpUtil.httpRequest(url, headers);
        // Only JSON-object replies update the saved server, so a failed reply never replaces a
        // working address.
        if (CommonUtils.isJsonObject(result)) {
            ServerAddressManager.updateIpInfo(mainRequest, address, port);
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // The callback may be null, in which case the result is dropped.
        if (callback != null) {
            callback.onResolveResponse(handlerData, result, mainOrBack);
        }
    }
}
