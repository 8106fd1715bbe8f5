// Stand-in for the ad SDK's reading-rewards page (com.fenneLin.views.AdConfig, not in the tree):
// openReader opens the URL.
package com.fenneLin.views;

import android.content.Intent;
import android.net.Uri;

import com.fenneLin.sdk.AdSdk;

public class AdConfig {
    public static void openReader(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AdSdk.getApplicationContext().startActivity(intent);
    }
}
