/*
 * First-run guide page. Its one button opens MainActivity and finishes this activity, so pressing
 * back on the main page does not return here.
 */
package com.torvivo.busapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.torvivo.busapp.R;

/**
 * 首次打开的引导页，点击“立即体验”进入主页
 */
public class NewGuideActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_guide);
        findViewById(R.id.btn_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view using this listener ends up here, and only btn_start registers it.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
