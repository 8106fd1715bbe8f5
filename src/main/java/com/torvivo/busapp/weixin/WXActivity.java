/*
 * Receives messages passed on by WeChat through the share library's handler activity. A received
 * request with a message starts this app's own launcher activity. A shown request carrying
 * app-extension data displays its extInfo in a short toast and logs it.
 */
package com.torvivo.busapp.weixin;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.torvivo.wx_annotaion.WXEntry;

@WXEntry(packageName = "com.haining.busapp",entryClass = WXActivity.class)
public class WXActivity extends WechatHandlerActivity {
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null) {
            Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(iLaunchMyself);
        }
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        // Only WXAppExtendObject payloads are acted on; null messages and other media types are
        // ignored without feedback.
        if (msg != null && msg.mediaObject != null && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
            Log.d("WXActivity", "onShowMessageFromWXReq:" + obj.toString());
        }
    }

}
