/*
 * Shows a ReadWebView page from the "url" intent extra, with a toolbar configured from that URL's
 * parameters. Auth comes in by two paths. The page's doLogin stores an auth listener and opens the
 * login route when the user is logged out. Each onResume either fetches SDK auth via WenManHelper
 * when the user is logged in or loads the page anonymously. Fetched auth goes to the stored
 * listener if one exists; otherwise the page reloads with it. Back presses walk the web history
 * first, and the toolbar menu opens a one-key share.
 */
package com.torvivo.wenman.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.netease.readwap.IReadWapCallback;
import com.netease.readwap.IRegisterNativeFunctionCallback;
import com.netease.readwap.ISetSDKAuthListener;
import com.netease.readwap.view.ReadWebView;
import com.torvivo.busapp.framework.cordova.thirdparty.ShareControl;
import com.githang.statusbar.StatusBarCompat;
import com.torvivo.commom.user.UserUtils;
import com.torvivo.commom.view.toolbar.CustomTitleBar;
import com.torvivo.commom.view.toolbar.MenuEvent;
import com.torvivo.commom.view.toolbar.PageLayout;
import com.torvivo.commom.view.toolbar.URLParmeter;
import com.torvivo.router.route.XbRoute;
import com.torvivo.wenman.R;
import com.torvivo.wenman.callback.WenManCallBack;
import com.torvivo.wenman.helper.WenManHelper;

import java.util.HashMap;

public class ReadWapActivity extends AppCompatActivity implements View.OnClickListener, MenuEvent {

    /**
     * True when the page URL is on the SDK's h5 host; it selects mAppChannel.
     */
    private boolean mIsYDH5;
    private ReadWebView mReadWebView;

    /**
     * Set by doLogin and never cleared, so once the page asks for login, every auth fetched later
     * is handed to it rather than triggering a reload.
     */
    private ISetSDKAuthListener mISetSDKAuthListener;

    private String shareImage = null;
    private String shareUrl = null;
    private String shareTitle = null;

    private String url;
    private String wenman_url;

    private String mAppChannel;
    private PageLayout pageLayout;
    private CustomTitleBar mToolbar;
    /**
     * Native bridge for "customFunction": the page's callback receives whatever handle returns.
     */
    private IRegisterNativeFunctionCallback mRegisterNativeFunctionCallback = (s, s1, iHandlerCallback) -> iHandlerCallback.onCallback(handle(s, s1));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_wap);
        StatusBarCompat.setTranslucent(getWindow(), true);
        Intent intent = getIntent();
        boolean isAnonymous = intent.getBooleanExtra("isAnonymous", true);
        // The "url" extra is required; a missing one makes the contains call below throw.
        url = intent.getStringExtra("url");

        mIsYDH5 = url.contains("https://h5sdk.yuedu.163.com");
        mAppChannel = (mIsYDH5 ? "<APP_CHANNEL>" : "gtest");

        wenman_url = url;
        // pageLayout must exist before initLayout, which passes it to the toolbar.
        pageLayout = URLParmeter.mergePageLayout(Uri.parse(wenman_url), null);
        mToolbar = (CustomTitleBar) findViewById(R.id.tool_bar);
        initLayout();

        mReadWebView = (ReadWebView) findViewById(R.id.readwebView);
        mReadWebView.setReadWapCallback(mReadWapCallback);

        mReadWebView.registerNativeFunction("customFunction", mRegisterNativeFunctionCallback);

        // isAnonymous defaults to true. onResume runs right after and either loads again or signs,
        // so a logged-out start loads the page twice.
        if (isAnonymous) {
            mReadWebView.startLoad(wenman_url, mAppChannel, null);
        }
    }

    private IReadWapCallback mReadWapCallback = new IReadWapCallback() {
        @Override
        public void doLogin(final ISetSDKAuthListener iSetSDKAuth) {
            mISetSDKAuthListener = iSetSDKAuth;
            // When the user is already logged in, nothing is sent now; the stored listener gets
            // auth on the next onResume, such as on returning from the login page.
            if (!UserUtils.isLogin(ReadWapActivity.this)) {
                String pop = "xbapp://pop/city-app/login.html?_tv=false&_rv=false&_im=true";
                XbRoute.getInstance()
                        .build(pop)
                        .navigation(ReadWapActivity.this);
            }
        }
    };

    protected void initLayout() {
        initToolbar(mToolbar, pageLayout);
        mToolbar.setProgressBar((ProgressBar) findViewById(R.id.progress));
        mToolbar.setActivity(this);
        mToolbar.setLeftClickListener(this);

    }

    protected void initToolbar(CustomTitleBar toolbar, PageLayout pageLayout) {

        toolbar.setPageLayout(pageLayout);
        toolbar.setMenuEvent(this);
    }

    private String handle(String s, String s1) {
        if (s.equals("customFunction")) {

        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshWeb();

    }

    private void refreshWeb() {

        // Runs on every resume, so each return to this screen requests a new sign or reloads the
        // page.
        if (UserUtils.isLogin(this)) {
            wenmanSign();
        } else {
            mReadWebView.startLoad(wenman_url, mAppChannel, null);
        }
    }

    private void wenmanSign() {

        WenManHelper.wenmanSign(this, new WenManCallBack() {
            @Override
            public void getSdkAuth(String sdkAuth) {

                if (mISetSDKAuthListener != null) {
                    mISetSDKAuthListener.setSDKAuth(sdkAuth);
                } else {
                    mReadWebView.startLoad(wenman_url, mAppChannel, sdkAuth);
                }

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous web page while one exists; only after that does the activity
        // handle it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mReadWebView.canGoBack()) {
            mReadWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        XbRoute.getInstance().build(null).navigation(this);
    }

    /**
     * Guards against overlapping share requests. It is reset in the posted runnable right after
     * doOnekeyShare returns, not when sharing completes.
     */
    public boolean share = true;

    @Override
    public void onOptionClickEvent(int menuId, String option, String pageNav) {
        if (share) {
            share = false;
            popShare();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    private void popShare() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The page title serves as both the share title and the text, with no image and
                // the current page URL as the link.
                ShareControl.doOnekeyShare(ReadWapActivity.this, mReadWebView.getTitle(),
                        mReadWebView.getTitle(), null, mReadWebView.getUrl(), new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                Toast.makeText(ReadWapActivity.this, "分享成功", Toast.LENGTH_SHORT).show();

                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                Toast.makeText(ReadWapActivity.this, "分享失败", Toast.LENGTH_SHORT).show();

                            }

                            @Override
                            public void onCancel(Platform platform, int i) {

                            }
                        });

                share = true;
            }
        });


    }


    @Override
    public void refreshMenu() {

    }
}
