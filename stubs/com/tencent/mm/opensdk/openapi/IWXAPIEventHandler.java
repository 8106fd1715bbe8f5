package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/** Stand-in for the WeChat OpenSDK's handler of the answers WeChat sends back to the app. */
public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
