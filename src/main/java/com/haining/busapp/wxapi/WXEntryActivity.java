package com.haining.busapp.wxapi;

import com.torvivo.busapp.weixin.WXActivity;

/**
 * 微信回调页，由 WXActivity 的 @WXEntry(packageName = "com.haining.busapp") 指定
 */
public class WXEntryActivity extends WXActivity {
}
