/*
 * Reads a whole asset file into memory and parses it with fastjson into module names mapped to
 * route entries.
 */
package com.torvivo.router.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.torvivo.router.model.RouteClassInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 读取assets目录下的路由表json：{"模块名":[{"url":"/模块/页面","aclass":"类名"}]}
 */
public class AssertUtils {

    public static Map<String, List<RouteClassInfo>> getArouteInfo(Context context, String json) {
        try (InputStream in = context.getAssets().open(json)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding once at the end keeps multi-byte characters that span 4096-byte chunks
            // intact, and the TypeReference keeps the generic map type.
            return JSON.parseObject(out.toString("UTF-8"), new TypeReference<Map<String, List<RouteClassInfo>>>() {
            });
        } catch (IOException e) {
            LOG.e("AssertUtils", e.toString());
            // Only IOException, such as a missing asset, returns null; parse errors are not
            // caught.
            return null;
        }
    }
}
