/*
 * Shows a web page in a dialog-style activity sized as fractions of the screen, with a cancel
 * image that closes it. onCreate sets the layout, then initScale resizes the window from intent
 * extras, then initView sets the web view's JavaScript, storage and geolocation options and loads
 * the URL after rewriting its custom scheme. Clicking the cancel image finishes the activity with
 * RESULT_CANCELED.
 */
package com.torvivo.busapp.framework.cordova.system.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebSettings;
import android.widget.ImageView;

import com.torvivo.busapp.R;
import com.torvivo.router.utils.StringUtils;

public class WindowActivity extends Activity implements
        OnClickListener {

    private static final String TAG = "WindowActivity";

    public static final String INTENT_URL = "INTENT_WINDOW_URL";
    private CircleWebView mWebView;
    private ImageView mCancelImage;

    public static final String WINDOW_WIDTH = "WINDOW_WIDTH";
    public static final String WINDOW_HEIGHT = "WINDOW_HEIGHT";

    private double widthscale = 0.7;
    private double heightscale = 0.7;

    /**
     * Set the width and height of this window as fractions of the screen width
     */
    private void initScale() {
        // Missing extras fall back to the 0.7 defaults, and out-of-range values are ignored below,
        // so the default stays.
        double wscale = this.getIntent().getDoubleExtra(WINDOW_WIDTH, this.widthscale);
        double hscale = this.getIntent().getDoubleExtra(WINDOW_HEIGHT, this.heightscale);
        if (wscale > 0 && wscale < 1.0) {
            this.widthscale = wscale;
        }
        // The height fraction may go above the width limit (up to, but not including, 2) because
        // it is also measured against screen width.
        if (hscale > 0 && hscale < 2) {
            this.heightscale = hscale;
        }
        WindowManager m = this.getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        LayoutParams p = this.getWindow().getAttributes();  //获取对话框当前的参数值
        // Both sizes scale the display width; for example, a 1080-pixel-wide screen with the
        // defaults gives a 756 by 756 window.
        p.height = (int) (d.getWidth() * this.heightscale);   //高度设置为屏幕的0.x
        p.width = (int) (d.getWidth() * this.widthscale);    //宽度设置为屏幕的0.x
        this.getWindow().setAttributes(p);     //设置生效
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_window_layout);
        initScale();
        initView();
    }


    private void initView() {
        mWebView = (CircleWebView) findViewById(R.id.window_webView);
        mCancelImage = (ImageView) findViewById(R.id.window_cancel_btn);

        WebSettings settings = mWebView.getSettings();
        // One private app directory serves as the geolocation, app-cache and database path.
        String cacheDirPath = mWebView.getContext().getApplicationContext()
                .getDir("database", MODE_PRIVATE).getPath();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(cacheDirPath);
        settings.setAppCacheMaxSize(1024 * 1024 * 5);
        settings.setAppCachePath(cacheDirPath);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(cacheDirPath);
        String url = this.getIntent().getStringExtra(INTENT_URL);
        url = convertUrl(url);
        mCancelImage.setOnClickListener(this);
        mWebView.loadUrl(url);
    }

    private String convertUrl(String url) {
        // Empty or null input yields null, which is then passed to loadUrl.
        if (StringUtils.isEmpty(url)) return null;
        else if (url.contains("xbapp://")) {
            return url.replace("xbapp://", "file:///android_asset/www/");
        }
        return url;
    }

    @Override
    public void onClick(View v) {
        this.setResult(RESULT_CANCELED);
        this.finish();
    }
}
