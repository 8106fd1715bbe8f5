/*
 * Shows the splash screen and decides where the app goes next. On each resume it asks
 * SplashPresenter to check for a first launch or load an ad, and it posts a three-second fallback
 * that opens MainActivity unless showAdImg has already set hasShowAd. Once an ad is shown, the
 * countdown finishing, the skip button or a tap on the ad leads on. toGuide and toMain remove the
 * pending fallback before finishing, and onDestroy removes it again.
 */
package com.torvivo.busapp.activity.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenneLin.views.NativeAdUtil;
import com.lotuseed.android.Lotuseed;
import com.torvivo.busapp.R;
import com.torvivo.busapp.activity.MainActivity;
import com.torvivo.busapp.activity.NewGuideActivity;
import com.torvivo.busapp.bean.AdvertiseResponse;
import com.torvivo.commom.user.MainSetting;
import com.torvivo.busapp.framework.task.IOTask;
import com.torvivo.busapp.framework.task.RxScheduler;
import com.torvivo.busapp.view.CountDownView;

import java.net.MalformedURLException;

import qiu.niorgai.StatusBarCompat;

public class SplashActivity extends AppCompatActivity implements SplashContract.View, View.OnClickListener {
    //广告
    private SimpleDraweeView mAdvertise;
    private CountDownView mCountDown;
    private SplashPresenter mPresenter;
    /**
     * Set once an ad is displayed; the fallback runnable checks it so it does not cut a shown ad
     * short.
     */
    private boolean hasShowAd;
    private Handler mHandler;
    /**
     * True when the shown ad came from NativeAdUtil rather than the server; onClick uses it to
     * pick the intent extra key.
     */
    private boolean showYm;
    /**
     * Kept in a field so toGuide, toMain and onDestroy can remove the same posted callback.
     */
    private Runnable runnable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarCompat.translucentStatusBar(this, true);//沉浸式状态栏
        setContentView(R.layout.activity_splash);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Either routes to the guide at once or starts the async ad load, which later calls
        // showAdImg, toMain or toGuide on this view.
        mPresenter.checkFirstInstall();

        runnable = new Runnable() {
            @Override
            public void run() {
                if (!hasShowAd) {
                    toMain();
                }
            }
        };
        // If no ad arrives within 3000 ms, the runnable opens MainActivity; if an ad is shown
        // first, hasShowAd makes it a no-op and the countdown takes over.
        mHandler.postDelayed(runnable, 3000);
    }

    @Override
    protected void onDestroy() {
        // Removing the callback before teardown keeps the delayed runnable from starting
        // MainActivity after this activity is gone.
        mHandler.removeCallbacks(runnable);
        super.onDestroy();
        mPresenter.unSubscribe();
    }

    private void initView() {
        mAdvertise = (SimpleDraweeView) findViewById(R.id.img_ad);
        mCountDown = (CountDownView) findViewById(R.id.btn_jump);

        // The presenter is created here so onResume can use it; subscribe then passes this
        // activity as its view.
        mPresenter = new SplashPresenter(this);
        mHandler = new Handler();

        mPresenter.subscribe(this);

        mAdvertise.setOnClickListener(this);
        mCountDown.setOnClickListener(this);
        mCountDown.setCountDownTimerListener(new CountDownView.CountDownTimerListener() {
            @Override
            public void onStartCount() {

            }

            @Override
            public void onFinishCount() {
                // The countdown ending is the normal exit after an ad has been shown.
                toMain();
            }
        });
    }
    @Override
    public void showAdImg(AdvertiseResponse.AdBean adBean, NativeAdUtil.MNativeAdItem adYm) {
        hasShowAd = true;
        mAdvertise.setVisibility(View.VISIBLE);
        mCountDown.setVisibility(View.VISIBLE);
        // A server ad wins when both are given; the presenter passes one of them and null for the
        // other.
        if (adBean != null) {
            mAdvertise.setImageURI(Uri.parse(adBean.getPicUrl()));
            //xb广告跳转
            if(!TextUtils.isEmpty(adBean.getPicGoTo())){
                // The tag carries the target URL to onClick; with no target the tag stays unset
                // and taps on the image are ignored.
                mAdvertise.setTag(adBean.getPicGoTo());
            }
            showYm = false;
            mCountDown.start();
        } else if (adYm != null) {
            mAdvertise.setImageURI(Uri.parse(adYm.getAdPic()));
            NativeAdUtil.getsInstance().show(adYm.getAdId());
            //御萌广告跳转
            if(!TextUtils.isEmpty(adYm.getAdId())){
                // For this source the tag is the ad id, not a URL, and MainActivity receives it
                // under the gotoad extra.
                mAdvertise.setTag(adYm.getAdId());
            }
            showYm = true;
            mCountDown.start();
        }
    }

    /**
     * 打开app为首次
     */
    @Override
    public void toGuide() {
        // Stop the fallback first so it cannot also start MainActivity; clearing the first-open
        // flag sends later launches down the ad path.
        mHandler.removeCallbacks(runnable);
        MainSetting.setAppOpenFirst(this, false);
        Intent intent = new Intent(this, NewGuideActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 没有跳转页面，进入主页
     */
    @Override
    public void toMain() {
        // Reached from the fallback, the countdown, the skip button or the presenter's error path;
        // removing the callback stops a still-pending fallback from firing.
        mHandler.removeCallbacks(runnable);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
    /**
     * 点击闪屏广告
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_ad:
                // A URL for server ads or an ad id for native ads, as set in showAdImg.
                String goUrl = (String) v.getTag();
                if(!TextUtils.isEmpty(goUrl)) {
                    // Stop the countdown before navigating so onFinishCount does not open a second
                    // MainActivity.
                    mCountDown.stop();
                    Intent intent = new Intent(this, MainActivity.class);
                    if (!showYm) {
                        intent.putExtra("GOTO_URL", goUrl);
                    } else {
                        intent.putExtra("gotoad", goUrl);
                    }
                    startActivity(intent);
                    finish();
                    // The click is logged as an analytics event on an IO thread after the activity
                    // has already been told to finish.
                    RxScheduler.doOnIOThread(new IOTask<Object>() {
                        @Override
                        public void doOnIOThread() throws MalformedURLException {
                            Lotuseed.onEvent("ad_click", "闪屏广告");
                        }
                    });
                }
                break;
            case R.id.btn_jump:
                // Skip button: the same countdown stop, then the shared toMain exit.
                mCountDown.stop();
                toMain();
                break;
        }
    }


}
