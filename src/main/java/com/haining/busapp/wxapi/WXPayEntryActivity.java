/*
 * Activity that the WeChat SDK opens with a payment response. onCreate hands its Intent to an
 * IWXAPI, which calls onResp back; onResp forwards the error code and message as a broadcast, then
 * closes the activity.
 */
package com.haining.busapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torvivo.thirdpayment.payment.WXPayChannel;

/**
 * 微信支付完成后由微信启动，把支付结果以广播 wxpay_result_action 转给 WXPayChannel。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent(WXPayChannel.WXPAY_RESULT_ACTION);
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        intent.putExtra(WXPayChannel.INTENT_RESULT_STATUS, resp.errCode);
        intent.putExtra(WXPayChannel.INTENT_RESULT_MESSAGE, resp.errStr);
        sendBroadcast(intent);
        // Closes at once, since this activity only relays the result and shows nothing.
        finish();
    }
}
