/*
 * Checks the customer service plug-in: storing user info, the unread count, logout, and opening
 * the chat screen. The chat screen receives an Information extra built from the call's JSON
 * argument. chatOpened takes the next intent the page started and returns that extra. tapLink
 * opens the product chat, builds the chat activity from its intent and clicks a link view in it,
 * returning the intent the click started. That intent is routed to the browser, SecondActivity or
 * MainActivity depending on the source url.
 */
package com.torvivo.busapp.framework.cordova.customersvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.sobot.chat.activity.SobotChatActivity;
import com.sobot.chat.api.model.Information;
import com.torvivo.busapp.activity.MainActivity;
import com.torvivo.busapp.activity.SecondActivity;
import com.torvivo.busapp.framework.fragment.RunningPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomerServicePluginTest {

    /**
     * Consumes one started intent from the page activity's queue, so each open call must be
     * followed by exactly one chatOpened, or later calls read the wrong intent.
     */
    private static Information chatOpened(RunningPage app) {
        Intent chat = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(SobotChatActivity.class.getName(), chat.getComponent().getClassName());
        return (Information) chat.getSerializableExtra(SobotChatActivity.EXTRA_INFO);
    }

    /** Opens the chat screen of the product call and taps the visited page's link in it. */
    private static Intent tapLink(RunningPage app, String sourceUrl, String productUrl) throws Exception {
        // Both JSON arguments are built by concatenation, so the urls passed in must not contain
        // quotes.
        app.exec("CustomerServicePlugin", "openServiceActivitySendProduct",
                "{\"userId\":\"u7\",\"pageTitle\":\"订单\",\"sourceUrl\":\"" + sourceUrl + "\"}", "{\"url\":\"" + productUrl + "\"}");
        Intent chat = shadowOf(app.activity).getNextStartedActivity();
        SobotChatActivity screen = Robolectric.buildActivity(SobotChatActivity.class, chat).setup().get();
        // Takes the second child of the chat screen's root layout as the link. This depends on the
        // child order of that layout.
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        layout.getChildAt(1).performClick();
        // The click starts its activity from the chat screen, so the intent is read from that
        // screen's shadow and not from the page activity.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void serviceChatOpensWithTheUserAndTheSourcePage() throws Exception {
        RunningPage app = new RunningPage();
        assertEquals("OK OK", app.exec("CustomerServicePlugin", "setUserInfo", "u1", "张三", "13800000000", "https://img.example/u1.png").answer());
        assertEquals("OK 0", app.exec("CustomerServicePlugin", "getUnreadCount").answer());

        // The key spelled "mobildePhone" here is the one that ends up as the chat info's tel.
        app.exec("CustomerServicePlugin", "openServiceActivity",
                "{\"userId\":\"u2\",\"name\":\"李四\",\"mobildePhone\":\"139\",\"pageTitle\":\"公交卡\",\"groupId\":\"7\",\"sourceUrl\":\"https://bus.example/card\"}");
        Information info = chatOpened(app);
        assertEquals("u2", info.getUid());
        assertEquals("139", info.getTel());
        assertEquals("公交卡", info.getVisitTitle());
        assertEquals("7", info.getSkillSetId());
        assertEquals("https://bus.example/card", info.getVisitUrl());

        // Here the visit title comes from sourceTitle ("退款") and not from pageTitle.
        app.exec("CustomerServicePlugin", "openServiceActivityWithFAQ",
                "{\"userId\":\"u3\",\"pageTitle\":\"常见问题\",\"groupId\":\"-1\",\"sourceTitle\":\"退款\"}");
        info = chatOpened(app);
        assertEquals("u3", info.getUid());
        assertEquals("退款", info.getVisitTitle());
        assertEquals("OK OK", app.exec("CustomerServicePlugin", "logout").answer());
    }

    @Test
    public void linksInTheProductChatOpenTheBrowserOrTheAppsPages() throws Exception {
        RunningPage app = new RunningPage();
        // The source url is not an xbapp link, so tapping opens a plain ACTION_VIEW on the source
        // url rather than on the product url.
        Intent browser = tapLink(app, "https://shop.example/other", "https://shop.example/p/1");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://shop.example/other", browser.getDataString());

        // the product's own page is an in-app page
        Intent second = tapLink(app, "xbapp://http://shop.example/p/2", "http://shop.example/p/2");
        assertEquals(SecondActivity.class.getName(), second.getComponent().getClassName());
        // The whole xbapp-prefixed string, prefix included, is passed on as GOTO_URL to
        // SecondActivity.
        assertEquals("xbapp://http://shop.example/p/2", second.getStringExtra("GOTO_URL"));

        Intent main = tapLink(app, "xbapp://open/city-app/card.html", "https://shop.example/p/3");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("/city-app/card.html", main.getStringExtra("GOTO_URL"));
        // All three link taps started their activities from chat screens, so nothing was queued on
        // the page activity.
        assertNull(shadowOf(app.activity).getNextStartedActivity());
    }
}
