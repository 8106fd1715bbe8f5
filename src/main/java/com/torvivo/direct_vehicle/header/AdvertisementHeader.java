/*
 * Manages one shared header holding an image. getHeaderView inflates the header hidden and keeps
 * the view and image in static fields. setHeaderView then either loads the banner into the image
 * and shows the header, or hides it. setHeaderView acts on the last view built, so getHeaderView
 * must be called first.
 */
package com.torvivo.direct_vehicle.header;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvivo.commom.imageutil.ImageLoaderHelper;
import com.torvivo.direct_vehicle.R;

/**
 * 广告
 */

public class AdvertisementHeader {

    static View view;
    static ImageView  advertisementIv;

    //创建header头
    public static View getHeaderView(Context mContext, String banner, RecyclerView recyclerView) {
        // The RecyclerView's parent is used only for layout params; attachToRoot is false, so the
        // caller must add the view itself.
        view = LayoutInflater.from(mContext).inflate(R.layout.direct_line_header, (ViewGroup) recyclerView.getParent(), false);
        advertisementIv=view.findViewById(R.id.advertisementIv);
        view.setVisibility(View.GONE);
        return view;
    }
    //更新header内容
    public static void setHeaderView(Context mContext, String banner) {
        // banner must not be null; an empty string hides the header instead of loading an image.
        if (!banner.isEmpty()) {
            view.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().roundedCorners(mContext,banner,advertisementIv,4);
        }else {
            view.setVisibility(View.GONE);
        }
    }
}
