/*
 * Process-wide helper that turns resource names into drawable ids and applies color strings to
 * views. getInstance keeps one instance and stores the first non-null context it sees as an
 * application context; until then getDrawableId returns -1. The color setters parse the string
 * first and leave the view unchanged when it is empty or cannot be parsed.
 */
package com.torvivo.commom.view.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 按名称查找图片资源, 按颜色字符串(#RRGGBB)设置视图颜色
 */
public class CommomResourceHelper {
    private static CommomResourceHelper instance;
    private Context mContext;

    private CommomResourceHelper(Context context) {
        mContext = context;
    }

    /**
     * 第一次传入的非空 context 被保存, 之后可传 null
     */
    public static synchronized CommomResourceHelper getInstance(Context context) {
        if (instance == null) {
            // Created without a context; the check below fills it in, on this call or on any later
            // one that supplies a context.
            instance = new CommomResourceHelper(null);
        }
        if (instance.mContext == null && context != null) {
            // Storing the application context keeps the static instance from holding an Activity.
            instance.mContext = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * 名称可带 .png/.jpg 后缀; 找不到时返回 -1
     */
    public int getDrawableId(String name) {
        if (mContext == null || TextUtils.isEmpty(name)) {
            return -1;
        }
        int dot = name.lastIndexOf('.');
        // dot > 0 strips one suffix, so icon_back.png becomes icon_back, while a name starting
        // with a dot is kept whole.
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        int id = mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName());
        if (id == 0) {
            id = mContext.getResources().getIdentifier(name, "mipmap", mContext.getPackageName());
        }
        // getIdentifier gives 0 when neither resource type has the name, and that is reported as
        // -1.
        return id == 0 ? -1 : id;
    }

    public void setImageViewColor(ImageView imageView, String color) {
        Integer c = parseColor(color);
        if (c != null) {
            imageView.setColorFilter(c, PorterDuff.Mode.SRC_IN);
        }
    }

    public void setTextViewColor(TextView textView, String color) {
        Integer c = parseColor(color);
        if (c != null) {
            textView.setTextColor(c);
        }
    }

    public void setViewBackgroundColor(View view, String color) {
        Integer c = parseColor(color);
        if (c != null) {
            view.setBackgroundColor(c);
        }
    }

    public void setTextViewInfo(TextView textView, String color, String text) {
        setTextViewColor(textView, color);
        if (text != null) {
            textView.setText(text);
        }
    }

    private Integer parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
