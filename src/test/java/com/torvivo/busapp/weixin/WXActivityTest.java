/*
 * Checks that WXEntryActivity, when it gets a message request from WeChat, starts SplashActivity.
 */
package com.torvivo.busapp.weixin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.sharesdk.wechat.utils.WXMediaMessage;

import com.haining.busapp.wxapi.WXEntryActivity;
import com.torvivo.busapp.activity.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXActivityTest {

    @Test
    public void aWeChatRequestRelaunchesTheApp() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();

        // An empty message is enough to trigger the relaunch.
        entry.onGetMessageFromWXReq(new WXMediaMessage());

        Intent started = shadowOf(entry).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
    }
}
