/*
 * Converts dp values to pixels with the screen density.
 */
package com.torvivo.commom.utils;

import android.content.Context;

public class ViewUtil {

    /**
     * dp转px
     */
    public static int dp2px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest: 10dp at density 2.75 is 27.5, giving 28.
        return (int) (dp * scale + 0.5f);
    }
}
