/*
 * Loads images into ImageViews, either from a drawable resource or by downloading a URL on a new
 * thread. A downloaded image gets rounded corners and is then set on the view through a Handler
 * bound to the main looper.
 */
package com.torvivo.commom.imageutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.torvivo.commom.utils.ViewUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片加载
 */
public class ImageLoaderHelper {

    private static ImageLoaderHelper instance;
    /**
     * Bound to the main looper, so its posts run on the UI thread whatever thread the loader was
     * called from.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized ImageLoaderHelper getInstance() {
        if (instance == null) {
            instance = new ImageLoaderHelper();
        }
        return instance;
    }

    /**
     * 加载本地图片
     */
    public void loadingImage(Context context, int resId, ImageView imageView) {
        // The context is not used; the resource is set on the calling thread.
        imageView.setImageResource(resId);
    }

    /**
     * 加载网络图片,圆角半径radius(dp);在子线程下载,回到主线程显示,失败时不显示
     */
    public void roundedCorners(final Context context, final String url, final ImageView imageView, final int radius) {
        // Each call starts its own thread, so many calls made together download in parallel.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    InputStream in = connection.getInputStream();
                    // decodeStream gives null for data that is not an image; the null check after
                    // the try covers this as well as network errors.
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On any failure the view keeps whatever it showed before.
                if (bitmap == null) {
                    return;
                }
                final RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                // The radius is given in dp and converted to pixels before rounding.
                drawable.setCornerRadius(ViewUtil.dp2px(context, radius));
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageDrawable(drawable);
                    }
                });
            }
        }).start();
    }
}
