// Stand-in for the ad SDK's landing-page view (com.fenneLin.views.GameWebView, not in the tree):
// an ad click opens the ad's action parameter as a URL.
package com.fenneLin.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class GameWebView {
    public static void HandleAdClick(Activity act, String actionType, String actionParams, boolean b, Object o) {
        act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(actionParams)));
    }
}
