package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (a billing service, not rebuilt). No Alipay app pays
 * here: payV2 answers that the user cancelled ("6001"), unless a test sets {@link #resultStatus}.
 */
public class PayTask {

    /** The answer of payV2: "6001" cancelled; a test may set "9000" (paid) or another code. */
    public static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "9000".equals(resultStatus) ? orderInfo : "");
        return result;
    }
}
