package com.torvivo.busapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.torvivo.busapp.R;
import com.torvivo.busapp.framework.EasySWApp;
import com.torvivo.busapp.framework.fragment.FragmentManager;
import com.torvivo.busapp.framework.fragment.SimplePageFragment;
import com.torvivo.busapp.framework.fragment.TabFragment;
import com.torvivo.busapp.view.UpgradeDialog;
import com.torvivo.commom.user.MainSetting;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.BusApiServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() {
        BusApiServer.start();
    }

    private static String loadedUrl(Fragment page) {
        WebView webView = page.getView().findViewById(R.id.page_webView);
        return shadowOf(webView).getLastLoadedUrl();
    }

    private static void pressBack(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAdUrlOpensItsPageAndBackAtTheRootOpensTheTabsWithTheExitPrompt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.GOTO_URL, "module=city-app&page=index&from=ad");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fm = ((EasySWApp) activity.getApplication()).getFragmentManager();

        Fragment page = fm.getTopFragment();
        assertTrue(page instanceof SimplePageFragment);
        assertEquals("file:///android_asset/www/city-app/index.html?from=ad&_tv=false&_bbv=true", loadedUrl(page));

        pressBack(activity);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof TabFragment);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void aPushUrlWhileRunningOpensAboveTheTabsAndBackReturnsToThem() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        FragmentManager fm = ((EasySWApp) activity.getApplication()).getFragmentManager();
        assertTrue(fm.getTopFragment() instanceof TabFragment);

        controller.newIntent(new Intent(activity, MainActivity.class)
                .putExtra(MainActivity.GOTO_URL, "xbapp://open/city-app/index.html?id=7"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, fm.stack.size());
        assertEquals("file:///android_asset/www/city-app/index.html?id=7&_tv=false&_bbv=true", loadedUrl(fm.getTopFragment()));

        pressBack(activity);
        assertEquals(1, fm.stack.size());
        assertTrue(fm.getTopFragment() instanceof TabFragment);
    }

    @Test
    public void theMainShellOffersAnOptionalUpdateOnceADay() throws Exception {
        BusApiServer.clear();
        BusApiServer.saveRelease("1.2.0", 0, "https://api.example/app.apk", "新增实时公交\r\n修复已知问题");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = null;
        for (int i = 0; i < 200 && !((dialog = ShadowDialog.getLatestDialog()) instanceof UpgradeDialog); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(dialog.isShowing());
        assertEquals("1.0", BusApiServer.requests().get(0).getString("VERSION"));
        RecyclerView notes = dialog.findViewById(R.id.rv_upgrade_msg);
        assertEquals(2, notes.getAdapter().getItemCount());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), MainSetting.getValue(activity, "checkupgrade"));
        dialog.findViewById(R.id.upgrade_cancel_btn).performClick();
        assertTrue(!dialog.isShowing());

        // the same day, the next start asks again but shows nothing
        Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 200 && BusApiServer.requests().size() < 2; i++) {
            Thread.sleep(50);
        }
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }
}
