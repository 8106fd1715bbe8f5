/*
 * Start page of the card recharge module. onCreate copies the caller's user id, session id and
 * debug flag from the launching intent into the static AppConfig fields, then fills in the device
 * and city identifiers and reads the app's version name. Its six buttons open the next pages,
 * either directly or through PageNavigator. The static getters read state set here, so
 * getAppVersion returns an empty string until onCreate has run at least once.
 */
package com.tordevia.tangshan.page;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.base.BaseActivity;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.PageNavigator;

/**
 * 公交卡充值首页
 */
public class TcpsMainActivity extends BaseActivity implements View.OnClickListener {

    // 唐山
    private static final String CITY_NO = "0315";

    /**
     * Static so getAppVersion can be called without an instance. It starts empty and stays empty
     * if the package lookup fails.
     */
    private static String appVersion = "";

    /**
     * Holds this activity so onClick can build intents from it.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_tcps_main);
        context = this;
        Intent intent = getIntent();
        // The identity fields are replaced only when the intent carries userId. Otherwise the
        // values left by an earlier launch stay in AppConfig.
        if (intent.hasExtra("userId")) {
            AppConfig.userId = intent.getStringExtra("userId");
            AppConfig.sessionId = intent.getStringExtra("sessionId");
            AppConfig.debug = intent.getBooleanExtra("debug", false);
        }
        // The secure Android ID serves as both imei and terminalId. AppConfig.getChipKey later
        // pads terminalId to 20 characters.
        AppConfig.imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        AppConfig.terminalId = AppConfig.imei;
        // The city is always set to CITY_NO, whatever card is used later.
        AppConfig.cityNo = CITY_NO;
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "";
        }
        // All six buttons share this listener, and onClick tells them apart by view id.
        findViewById(R.id.air_recharge).setOnClickListener(this);
        findViewById(R.id.fill_pay).setOnClickListener(this);
        findViewById(R.id.recharge_orders).setOnClickListener(this);
        findViewById(R.id.collect_cards).setOnClickListener(this);
        findViewById(R.id.card_records).setOnClickListener(this);
        findViewById(R.id.fill_places).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An id that matches no branch does nothing.
        int id = v.getId();
        if (id == R.id.air_recharge) {
            startActivity(new Intent(context, SelectCardTypeActivity.class));
        } else if (id == R.id.fill_pay) {
            PageNavigator.toMakeUpPayment(context);
        } else if (id == R.id.recharge_orders) {
            PageNavigator.openRechargeOrders(context, "TcpsMainActivity", "");
        } else if (id == R.id.collect_cards) {
            startActivity(new Intent(context, CollectActivity.class));
        } else if (id == R.id.card_records) {
            startActivity(new Intent(context, CardRecordsActivity.class));
        } else if (id == R.id.fill_places) {
            PageNavigator.toSupplement(context);
        }
    }

    public static String getAppVersion() {
        return appVersion;
    }

    /**
     * Returns the device's Android release string, such as "9".
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
