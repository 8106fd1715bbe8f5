/*
 * Converts dp to pixels using the display density, rounded to the nearest pixel: 10 dp at density
 * 2.75 is 27.5 + 0.5, which gives 28.
 */
package com.example.camera.uitls;

import android.content.Context;

public class CameraParamUtil {
    /**
     * dp转px
     */
    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
