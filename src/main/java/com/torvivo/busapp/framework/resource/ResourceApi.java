/*
 * Resolves page paths against the bundled www folder or a base page, and opens local resources
 * through Cordova's resource API.
 */
package com.torvivo.busapp.framework.resource;

import android.content.Context;
import android.net.Uri;

import org.apache.cordova.CordovaResourceApi;

import java.io.IOException;
import java.io.InputStream;

/**
 * 本地页面资源: 页面路径以 assets/www 为根
 */
public class ResourceApi {
    public static final String WWW_ROOT = "file:///android_asset/www/";

    private CordovaResourceApi resourceApi;

    public ResourceApi(Context context) {
        resourceApi = new CordovaResourceApi(context, null);
    }

    /**
     * "/a/b.html" 或 "a/b.html" 转为 base 所在目录(默认 www 根目录)下的绝对地址
     */
    public String getAbsolutePath(String path, String base) {
        String root = base == null ? WWW_ROOT : base.substring(0, base.lastIndexOf('/') + 1);
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        return root.concat(path);
    }

    /**
     * 文件不存在时抛出 FileNotFoundException, 不返回 null
     */
    public InputStream openInputStream(Uri uri) throws IOException {
        return resourceApi.openForRead(uri, true).inputStream;
    }
}
