/*
 * Hosts the app's screens and handles hardware keys. onCreate registers the push services and sets
 * a white status bar. dispatchKeyEvent sends the back key to an embedded video player, to
 * JavaScript in the current Cordova page, to the FragmentManager's history, or to a
 * press-twice-to-exit prompt. pauseState, set by onResume and onPause, works with wholeBackKeyFlag
 * so that a back release only acts when its press arrived while the activity was in the
 * foreground.
 */
package com.torvivo.busapp.framework;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.githang.statusbar.StatusBarCompat;
import com.igexin.sdk.PushManager;
import com.netease.youliao.newsfeeds.ui.libraries.jcvideoplayer_lib.JCVideoPlayer;
import com.torvivo.busapp.R;
import com.torvivo.busapp.framework.fragment.CordovaFragment;
import com.torvivo.busapp.framework.fragment.FragmentManager;
import com.torvivo.busapp.framework.fragment.SimplePageFragment;
import com.torvivo.busapp.framework.push.PushService;
import com.torvivo.busapp.framework.push.ReceivePushIntentService;

public class EasySWActivity extends AppCompatActivity {

    public static final String TAG = "EasySWActivity";
    /**
     * Time of the last back release that showed the exit prompt. A second release within 2000 ms
     * exits: a prompt at 10000 and a release at 11500 give a gap of 1500, which is not above 2000,
     * so the activity finishes.
     */
    private long firstTime = 0;
    /**
     * False between onResume and onPause; a back press seen while this is true does not arm
     * wholeBackKeyFlag.
     */
    private boolean pauseState = false;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //个推处理
        PushManager.getInstance().initialize(this.getApplicationContext(), PushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), ReceivePushIntentService.class);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FFFFFF"), true);

    }

    public void onResume() {
        super.onResume();
        pauseState = false;
    }

    public void onPause() {
        super.onPause();
        pauseState = true;
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null)
            super.onSaveInstanceState(savedInstanceState);
    }

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }



    private static final int TIME_MAX_LIMIT = 1000;
    /**
     * Static, so the 1000 ms window is shared by every instance and is measured from the last
     * accepted click.
     */
    private static long lastClickTime;

    /**
     * Rejected clicks leave lastClickTime untouched. With an accepted click at 0, a click at 500
     * is rejected and one at 1200 is accepted. A zero or negative gap counts as accepted.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < TIME_MAX_LIMIT) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Armed by a back key-down that arrives while resumed; release handling only navigates or
     * exits when it is set.
     */
    private boolean wholeBackKeyFlag = false;
    /**
     * While true, back releases go to the page's JavaScript instead of the history.
     */
    private boolean closeBackflag = false;

    public boolean isCloseBackflag() {
        return closeBackflag;
    }

    public void setCloseBackflag(boolean flag) {
        this.closeBackflag = flag;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {

        boolean flag = true;
        int keyCode = event.getKeyCode();
        FragmentManager fm = ((EasySWApp) getApplication()).getFragmentManager();
        // Keys other than back are dispatched normally, except key-down events that
        // isFastDoubleClick rejects.
        boolean isBackButton = (keyCode == KeyEvent.KEYCODE_BACK);
        // backPress returning true means the video player consumed the key, so nothing else runs
        // and the event counts as handled.
        if (!JCVideoPlayer.backPress()) {
            if (isBackButton) {
                if (closeBackflag) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        // The cast assumes fl_content holds a CordovaFragment while closeBackflag
                        // is set.
                        final CordovaFragment fragment = (CordovaFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content);
                        fragment.handleJavaScript("onBackPressed", "");
                        Log.w(TAG, "当前页面不相应back键!");
                    }
                } else {
                    if (!this.pauseState && event.getAction() == KeyEvent.ACTION_DOWN) {
                        wholeBackKeyFlag = true;
                    }

                    // At the root of the history, only a release acts, and it goes through the
                    // double-press exit check.
                    if (!fm.canGoBack()) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            if (wholeBackKeyFlag) {
                                // A simple page at the root is replaced by the tab layout and the
                                // history is cleared, but the exit prompt still follows on the
                                // same release.
                                if (getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof SimplePageFragment) {
                                    fm.open("/layout_tab.json");
                                    fm.stack.clear();
                                }
                                long secondTime = System.currentTimeMillis();
                                if (secondTime - firstTime > 2000) {
                                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                                    firstTime = secondTime;
                                } else {
                                    finish();
                                    System.exit(0);
                                    wholeBackKeyFlag = false;
                                }
                            }
                        }
                    } else {
                        // Back key-down events here are not passed to super; flag stays true, so
                        // they are consumed.
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            // A release whose press came while paused falls back to default
                            // dispatch instead of going back.
                            if (!pauseState && wholeBackKeyFlag) {
                                wholeBackKeyFlag = false;
                                flag = fm.goBack();
                            } else {
                                wholeBackKeyFlag = false;
                                flag = super.dispatchKeyEvent(event);
                            }
                        }
                    }
                }
            } else if (event.getAction() != KeyEvent.ACTION_DOWN || !isFastDoubleClick()) {
                // key presses repeated too quickly are swallowed
                flag = super.dispatchKeyEvent(event);
            }
        }
        return flag;
    }


}
