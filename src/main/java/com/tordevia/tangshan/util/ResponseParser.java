/*
 * Turns recharge and cancel-order responses into beans. Each parser first passes the JSON through
 * clean, which drops an OUTAPDU value that is not a JSON object before Gson maps the text.
 * Malformed input throws JSONException from clean.
 */
package com.tordevia.tangshan.util;

import com.tordevia.tangshan.bean.CancelOrderBean;
import com.tordevia.tangshan.bean.CpuRechargeBean;
import com.tordevia.tangshan.bean.YuePiaoRechargeBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析写卡和取消订单的返回，最后一步的 OUTAPDU 可能为空串
 */
public class ResponseParser {

    public static YuePiaoRechargeBean parseYuePiaoRecharge(String json) throws JSONException {
        return GsonUtil.jsonToBean(clean(json), YuePiaoRechargeBean.class);
    }

    public static CpuRechargeBean parseCpuRecharge(String json) throws JSONException {
        return GsonUtil.jsonToBean(clean(json), CpuRechargeBean.class);
    }

    public static CancelOrderBean parseCancelOrder(String json) throws JSONException {
        return GsonUtil.jsonToBean(clean(json), CancelOrderBean.class);
    }

    private static String clean(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        // A missing key makes opt return null, which also fails instanceof, and removing it then
        // changes nothing. For example {"OUTAPDU":""} becomes {}, while an object value is kept.
        if (!(object.opt("OUTAPDU") instanceof JSONObject)) {
            object.remove("OUTAPDU");
        }
        return object.toString();
    }
}
