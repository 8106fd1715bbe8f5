// Stand-in for Mob ShareSDK (cn.sharesdk.*), not served by any registry: only the members this app calls. No share client
// exists here, so every platform reports itself unavailable and every share or login ends in onError.
// WeChat never calls in here, so the two hooks are only there for the app to override.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
