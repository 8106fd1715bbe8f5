package com.tencent.mm.opensdk.modelbase;

/** Stand-in for the WeChat OpenSDK's response: errCode 0 paid, -1 failed, -2 cancelled. */
public class BaseResp {
    public int errCode;
    public String errStr;
}
