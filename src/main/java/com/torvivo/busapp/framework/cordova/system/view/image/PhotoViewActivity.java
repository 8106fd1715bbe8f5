/*
 * Full-screen pager over the images passed in a string array extra. Each page loads one image into
 * a drawee view, and a tap on any page closes the activity. The adapter builds pages on demand and
 * removes them from the container when the pager discards them.
 */
package com.torvivo.busapp.framework.cordova.system.view.image;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 图片浏览: VIEW_IMAGE_LIST 中的图片左右滑动查看, 点击图片返回
 */
public class PhotoViewActivity extends Activity {
    public static final String VIEW_IMAGE_LIST = "VIEW_IMAGE_LIST";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] images = getIntent().getStringArrayExtra(VIEW_IMAGE_LIST);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing extra gives an empty pager instead of a failure.
                return images == null ? 0 : images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the view itself, so an identity comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SimpleDraweeView image = new SimpleDraweeView(PhotoViewActivity.this, null);
                Uri uri = Uri.parse(images[position]);
                image.setImageURI(uri.getScheme() == null ? Uri.parse("file://" + images[position]) : uri);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        setContentView(pager);
    }
}
