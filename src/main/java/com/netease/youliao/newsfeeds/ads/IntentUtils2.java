/*
 * Decides how a link clicked in a WebView is opened. URLs with web or inline schemes are left to
 * the WebView, and openUrl returns false for them. Any other URL is parsed as an intent URI and
 * started as an external activity. If no activity resolves it, an app-market page for the intent's
 * package is tried instead. For non-web URLs the fallback flag decides the return value whenever
 * nothing could be started.
 */
package com.netease.youliao.newsfeeds.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import com.netease.youliao.newsfeeds.utils.NNFLogUtil;

import java.net.URISyntaxException;
import java.util.regex.Pattern;

public class IntentUtils2 {

    private final static String TAG = "IntentUtils";

    /**
     * Matches, without regard to case: http, https, ftp and file URLs; inline, data, about and
     * javascript URIs; and any string with a colon somewhere before an @.
     */
    private static final Pattern URL_PATTERN = Pattern.compile("(?i)((?:http|https|ftp|file)://|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)");

    private static boolean tryHandleByMarket(Context context, Intent intent) {
        boolean isHandle = false;

        String pkg = intent.getPackage();
        if (pkg != null) {
            Uri uri = Uri.parse("market://details?id=" + pkg);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            try {
                context.startActivity(it);
                isHandle = true;
            } catch (ActivityNotFoundException e) {
                NNFLogUtil.e(TAG, "tryHandleByMarket ActivityNotFoundException: " + (e == null ? "" : e.getLocalizedMessage()));
            }
        }
        return isHandle;
    }

    public static boolean openUrl(WebView view, String url) {

        // Because fallback is true, every URL that is not a web scheme returns true, even if
        // nothing managed to open it.
        return openUrlOrFallback(view, url, true);
    }

    private static boolean openUrlOrFallback(WebView view, String url, boolean fallback) {
        boolean isLoad = false;
        if (!isSchemeUrl(url)) {
            Intent intent = null;
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                NNFLogUtil.e(TAG, "URISyntaxException: " + (e == null ? "" : e.getLocalizedMessage()));
                return fallback;
            }
            // Adding the BROWSABLE category and clearing the component and selector limit the
            // target to activities that accept browser links. setSelector exists only from API 15.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            if (Build.VERSION.SDK_INT >= 15) {
                intent.setSelector(null);
            }
            // Clears the read and write URI grant flags, so the started activity receives no URI
            // permission grants from this intent.
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            // Flags 0 accept any activity that matches. A null result triggers the market lookup.
            ResolveInfo resInfo = view.getContext().getPackageManager().resolveActivity(intent, 0);
            if (null == resInfo) {
                isLoad = tryHandleByMarket(view.getContext(), intent) || fallback;
            } else {
                try {
                    view.getContext().startActivity(intent);
                    isLoad = true;
                } catch (ActivityNotFoundException e) {
                    NNFLogUtil.e(TAG, "ActivityNotFoundException: " + (e == null ? "" : e.getLocalizedMessage()));
                    isLoad = fallback;
                }
            }
        }
        return isLoad;
    }

    private static boolean isSchemeUrl(String url) {
        url = url.toLowerCase();

        return URL_PATTERN.matcher(url).matches();
    }
}
