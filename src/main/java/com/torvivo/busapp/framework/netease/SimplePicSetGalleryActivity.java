/*
 * Minimal detail screen for a picture set that shows only the item's title in a text view.
 */
package com.torvivo.busapp.framework.netease;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.netease.youliao.newsfeeds.model.NNFNewsInfo;

/**
 * 图集类新闻详情
 */
public class SimplePicSetGalleryActivity extends Activity {
    public static final String EXTRA_NEWS_INFO = "newsInfo";

    /**
     * Opens this screen with the item stored under EXTRA_NEWS_INFO; onCreate reads it back as a
     * serializable object.
     */
    public static void start(Context context, NNFNewsInfo info) {
        Intent intent = new Intent(context, SimplePicSetGalleryActivity.class);
        intent.putExtra(EXTRA_NEWS_INFO, info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NNFNewsInfo info = (NNFNewsInfo) getIntent().getSerializableExtra(EXTRA_NEWS_INFO);
        TextView view = new TextView(this);
        // Only the title is shown; no images are loaded.
        view.setText(info.title);
        setContentView(view);
    }
}
