/*
 * Exercises UIPlugin actions on a fresh RunningPage in each test and checks their effect on the
 * page's views and dialogs. Title-bar and refresh actions are checked on the views themselves.
 * Dialog actions return a pending Call, which the test answers by clicking inside the newest
 * dialog through latestDialog and clickText. Network state is switched through the shadow
 * ConnectivityManager to show reload falling back to the bundled problem page.
 */
package com.torvivo.busapp.framework.cordova.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.torvivo.busapp.framework.fragment.RunningPage.clickText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torvivo.busapp.R;
import com.torvivo.busapp.framework.fragment.RunningPage;
import com.torvivo.busapp.framework.widget.SmartRefreshLayout;
import com.torvivo.commom.view.toolbar.CustomTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UIPluginTest {
    private static final String USER_CANCEL = "ERROR {\"code\":\"USER_CANCEL\",\"msg\":\"用户取消\"}";

    /**
     * Decor view of the most recently shown dialog, so buttons and lists inside it can be looked
     * up by id or by text.
     */
    private static View latestDialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Sends a touch down at y=10 and then a move to y=400, a 390-pixel drag downward, and returns
     * whether the layout claims the move; this is how the refresh flag is observed.
     */
    private static boolean pullIntercepted(SmartRefreshLayout layout) {
        long now = SystemClock.uptimeMillis();
        layout.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        return layout.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 400, 0));
    }

    @Test
    public void titleBar() throws Exception {
        RunningPage app = new RunningPage();
        CustomTitleBar toolbar = (CustomTitleBar) app.page.getView().findViewById(R.id.toolbar);

        assertEquals("OK OK", app.exec("UIPlugin", "setTitle", "线路查询").answer());
        assertEquals("线路查询", toolbar.getTitleView().getText().toString());
        // One right item in the JSON array gives one action, and removeAllRightItem clears the
        // count back to zero.
        app.exec("UIPlugin", "setRightItem", "[{\"text\":\"分享\"}]");
        assertEquals(1, toolbar.getActionCount());
        app.exec("UIPlugin", "removeAllRightItem");
        assertEquals(0, toolbar.getActionCount());
        app.exec("UIPlugin", "setLeftItem", "{\"text\":\"关闭\"}");
        // Hiding the bar sets it to GONE, not INVISIBLE.
        app.exec("UIPlugin", "setTitleBarVisible", false);
        assertEquals(View.GONE, toolbar.getVisibility());
    }

    @Test
    public void refreshFlagAndReload() throws Exception {
        RunningPage app = new RunningPage();
        SmartRefreshLayout refresh = (SmartRefreshLayout) app.page.getView().findViewById(R.id.ptrFrame);
        // With the flag off a downward drag is not intercepted, and turning the flag on makes the
        // same drag intercepted.
        app.exec("UIPlugin", "setRefreshFlag", false);
        assertFalse(pullIntercepted(refresh));
        app.exec("UIPlugin", "setRefreshFlag", true);
        assertTrue(pullIntercepted(refresh));
        app.exec("UIPlugin", "onFinishRefresh");

        ConnectivityManager cm = (ConnectivityManager) app.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back after the offline part.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Opening a page with no active network loads the bundled network_problem page, with a
        // query appended, instead of the requested URL.
        app.open("https://city.example/news.html");
        WebView web = (WebView) app.page.getView().findViewById(R.id.page_webView);
        String problemPage = shadowOf(web).getLastLoadedUrl();
        assertTrue(problemPage.startsWith("file:///android_asset/www/network_problem.html?"));
        // reload while still offline only shows a toast and leaves the problem page loaded.
        app.exec("UIPlugin", "reload");
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertEquals(problemPage, shadowOf(web).getLastLoadedUrl());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Once the network is back, reload loads the URL that was originally requested.
        app.exec("UIPlugin", "reload");
        assertEquals("https://city.example/news.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void dialogAndActionSheet() throws Exception {
        RunningPage app = new RunningPage();
        // Arguments are a title, a message and two button labels; pressing the negative button
        // answers OK 1.
        RunningPage.Call dialog = app.exec("UIPlugin", "showDialog", "提示", "确定删除这条线路吗?", "确定", "取消");
        latestDialog().findViewById(R.id.btn_neg).performClick();
        assertEquals("OK 1", dialog.answer());

        // An action sheet answers with the value of the clicked label, so 少步行 gives walk.
        RunningPage.Call sheet = app.exec("UIPlugin", "showActionSheet", "换乘方式",
                "[{\"label\":\"少换乘\",\"value\":\"less\"},{\"label\":\"少步行\",\"value\":\"walk\"}]");
        clickText(latestDialog(), "少步行");
        assertEquals("OK walk", sheet.answer());

        RunningPage.Call cancelled = app.exec("UIPlugin", "showActionSheet", "换乘方式", "[{\"label\":\"少换乘\",\"value\":\"less\"}]");
        // 取消 is not among the options given; it is the sheet's own cancel entry and answers
        // USER_CANCEL.
        clickText(latestDialog(), "取消");
        assertEquals(USER_CANCEL, cancelled.answer());
    }

    @Test
    public void pickers() throws Exception {
        RunningPage app = new RunningPage();
        // selectid 1 marks the second option, so confirming without touching the list answers d1.
        RunningPage.Call option = app.exec("UIPlugin", "showDatePicker",
                "[{\"label\":\"今天\",\"value\":\"d0\"},{\"label\":\"明天\",\"value\":\"d1\",\"selectid\":1}]");
        clickText(latestDialog(), "确定");
        assertEquals("OK d1", option.answer());

        // Arguments are the first month, the last month and the start month; the month picker is
        // set to 8 and the answer comes back zero-padded as 2017-08.
        RunningPage.Call month = app.exec("UIPlugin", "showCustomDatePicker", "2017-01", "2018-12", "2017-05");
        ((NumberPicker) latestDialog().findViewById(R.id.month)).setValue(8);
        clickText(latestDialog(), "确定");
        assertEquals("OK 2017-08", month.answer());

        // Empty bounds still show a picker, and cancelling it answers USER_CANCEL.
        RunningPage.Call closed = app.exec("UIPlugin", "showCustomDatePicker", "", "", "");
        clickText(latestDialog(), "取消");
        assertEquals(USER_CANCEL, closed.answer());
    }

    @Test
    public void optionPicker() throws Exception {
        RunningPage app = new RunningPage();
        RunningPage.Call pay = app.exec("UIPlugin", "showOptionPicker", "支付方式", "",
                "[{\"id\":\"ALIPAY\",\"name\":\"支付宝\",\"imgres\":\"icon\",\"selected\":1},"
                + "{\"id\":\"WXPAY\",\"name\":\"微信支付\",\"imgres\":\"icon\"}]");
        ListView list = (ListView) latestDialog().findViewById(R.id.popup_window_listview);
        // Clicking position 1 picks the second entry, WXPAY, over the one marked selected, and the
        // answer is that entry's id.
        list.performItemClick(null, 1, 1);
        assertEquals("OK WXPAY", pay.answer());

        // An empty option list still opens the popup, and its close button answers USER_CANCEL.
        RunningPage.Call closed = app.exec("UIPlugin", "showOptionPicker", "支付方式", "请选择", "[]");
        latestDialog().findViewById(R.id.btn_close_popupwindow).performClick();
        assertEquals(USER_CANCEL, closed.answer());
    }
}
