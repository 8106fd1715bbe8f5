/*
 * Main screen with three tabs in a RadioGroup, each bound to one fragment in fragments: index 0
 * ThroughTrainsController, 1 MyTicketController, 2 TicketPurchaseRecordController. A tab change
 * sets position, the title, the top-right label and pagerType, then switchMiddleMenuNormal shows
 * the fragment at position in frameLayout and hides the current one. mContext records which
 * fragment is on screen, and pagerType decides what a tap on the top-right label does.
 */
package com.torvivo.direct_vehicle.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvivo.direct_vehicle.R;
import com.torvivo.direct_vehicle.fragment.MyTicketController;
import com.torvivo.direct_vehicle.fragment.ThroughTrainsController;
import com.torvivo.direct_vehicle.fragment.TicketPurchaseRecordController;

import java.util.ArrayList;

public class DirectActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener{
    private RadioGroup rg_tab;
    /**
     * The fragment index, 0 to 2, read by switchMiddleMenuNormal.
     */
    private int position;
    /**
     * The fragment currently shown, null until the first switch.
     */
    private Fragment mContext;
    private ArrayList<Fragment> fragments;
    private TextView title, topRight;
    /**
     * Holds FACE_CAR, FAIL_TICKET or TICKET_HISTORY and starts as FACE_CAR, matching the first
     * fragment shown.
     */
    private int pagerType = 0;
    FrameLayout frameLayout;
    private final int FACE_CAR = 0;//刷脸乘车
    private final int FAIL_TICKET = 1;//失效车票
    private final int TICKET_HISTORY = 2;//购票记录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct);
        fullScreen(this);
        // initFragment must come before switchMiddleMenuNormal, which reads fragments; with
        // position still 0 that first call shows ThroughTrainsController, while the title texts
        // are only set once a tab is checked.
        initFragment();
        initView();
        switchMiddleMenuNormal();
    }
    /**
     * 实现状态栏全透明
     */
    private void fullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                attributes.flags |= flagTranslucentStatus;
                window.setAttributes(attributes);
            }
        }
        // This runs on every API level after the branch above and replaces the flags set on API 21
        // and up with light-status-bar plus layout-fullscreen, which drops LAYOUT_STABLE and asks
        // for dark status-bar icons.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    static final String[] PERMISSIONS = {//权限
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initFragment() {
        fragments = new ArrayList<>();
        fragments.add(new ThroughTrainsController());//第0个
        fragments.add(new MyTicketController());//第1个
        fragments.add(new TicketPurchaseRecordController());//第2个
    }

    private void initView() {
        title = (TextView)findViewById(R.id.title);
        topRight = (TextView)findViewById(R.id.topRight);
        frameLayout = (FrameLayout)findViewById(R.id.frameLayout);
        rg_tab = (RadioGroup)findViewById(R.id.rg_tab);
        rg_tab.setOnCheckedChangeListener(this);
        topRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the FAIL_TICKET state, set by the second tab, opens FailTicketActivity;
                // taps in the other two states do nothing.
                switch (pagerType){
                    case FACE_CAR://刷脸乘车
                        break;
                    case FAIL_TICKET://失效车票
                        Intent intent = new Intent(DirectActivity.this,FailTicketActivity.class);
                        startActivity(intent);
                        break;
                    case TICKET_HISTORY://购票记录

                        break;
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An unknown checkedId leaves position, the texts and pagerType unchanged and switches
        // nothing.
        if (checkedId == R.id.rb_home) {
            position = 0;
            switchMiddleMenuNormal();
            title.setText("定制班线");
            topRight.setText("刷脸乘车");
            pagerType = FACE_CAR;
        } else if (checkedId == R.id.love_ranking) {
            position = 1;
            switchMiddleMenuNormal();
            title.setText("我的车票");
            topRight.setText("失效票");
            pagerType =FAIL_TICKET;
        } else if (checkedId == R.id.ticketPurchaseRecord) {
            position = 2;
            switchMiddleMenuNormal();
            title.setText("购票记录");
            topRight.setText("");
            pagerType = TICKET_HISTORY;
        }
    }

    /**
     * Returns the fragment at position, which must be 0 to 2; null comes back only when the list
     * is missing or empty.
     */
    private Fragment getFragment(int position){
        if(fragments != null && fragments.size() > 0)
            return fragments.get(position);
        return  null;
    }

    /**
     * Does nothing when to is already shown. A fragment is added to frameLayout the first time and
     * afterwards only shown, so each keeps its state while hidden. commitNowAllowingStateLoss runs
     * the transaction at once, so isAdded is already true by the next switch, and it does not
     * throw if the activity state has been saved.
     */
    private void switchFragment(Fragment from, Fragment to) {
        if (mContext != to) {
            // mContext is updated even when to is null, so a later switch then has no fragment to
            // hide.
            mContext = to;
            if (to != null) {
                FragmentTransaction transaction = getSupportFragmentManager()
                        .beginTransaction();
                if (!to.isAdded()) { // 先判断是否被add过
                    if (from != null) {
                        transaction.hide(from);
                    }
                    transaction.add(R.id.frameLayout, to).commitNowAllowingStateLoss();
                } else {
                    if (from != null) {
                        transaction.hide(from);
                    }
                    transaction.show(to).commitNowAllowingStateLoss();
                }
            }
        }
    }

    private void switchMiddleMenuNormal() {
        Fragment fragment = getFragment(position);
        switchFragment(mContext, fragment);
    }

}
