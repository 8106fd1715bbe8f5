/*
 * Common header fields shared by the request beans that extend it, such as PaymentReq and
 * ThirdPayReq. Each new instance fills OAUTH_NONCE from Util.generateUUID() and OAUTH_TIMESTAMP
 * from the clock. OAUTH_METHOD starts as "MD5", and the other fields stay null until they are set.
 */
package com.torvivo.thirdpayment.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.torvivo.thirdpayment.util.Util;

public class BaseBean {
    @JSONField
    protected String OAUTH_OPENID;
    @JSONField
    protected String SESSION_ID;
    @JSONField
    protected String SIGN;
    @JSONField
    protected String OAUTH_METHOD = "MD5";
    @JSONField
    protected String OAUTH_NONCE = Util.generateUUID();
    /**
     * Whole seconds since the epoch as a decimal string, fixed when the bean is constructed;
     * integer division drops the milliseconds, so 1999 ms gives "1". A bean kept and sent later
     * still carries the older value unless setOAUTH_TIMESTAMP is called.
     */
    @JSONField
    protected String OAUTH_TIMESTAMP = System.currentTimeMillis() / 1000 + "";

    public String getSESSION_ID() {
        return SESSION_ID;
    }

    public void setSESSION_ID(String SESSION_ID) {
        this.SESSION_ID = SESSION_ID;
    }

    public String getSIGN() {
        return SIGN;
    }

    public void setSIGN(String SIGN) {
        this.SIGN = SIGN;
    }

    public String getOAUTH_METHOD() {
        return OAUTH_METHOD;
    }

    public void setOAUTH_METHOD(String OAUTH_METHOD) {
        this.OAUTH_METHOD = OAUTH_METHOD;
    }

    public String getOAUTH_NONCE() {
        return OAUTH_NONCE;
    }

    public void setOAUTH_NONCE(String OAUTH_NONCE) {
        this.OAUTH_NONCE = OAUTH_NONCE;
    }

    public String getOAUTH_TIMESTAMP() {
        return OAUTH_TIMESTAMP;
    }

    public void setOAUTH_TIMESTAMP(String OAUTH_TIMESTAMP) {
        this.OAUTH_TIMESTAMP = OAUTH_TIMESTAMP;
    }

    public String getOAUTH_OPENID() {
        return OAUTH_OPENID;
    }

    public void setOAUTH_OPENID(String OAUTH_OPENID) {
        this.OAUTH_OPENID = OAUTH_OPENID;
    }
}
