/*
 * Static holder for SDK file paths and tunables. Paths are built from the app's files and database
 * directories, and the resource directory is created when first requested. Timeout, retry and mode
 * values live in static fields shared process-wide. The timeout is floored at 10 seconds on both
 * set and get.
 */
package com.miterix.swsdk.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.File;

public final class SdkConfig {

    private static int  mode = 0;
    private static int retries = 3;
    private static int maxRetries = 3;

    // http timeout in ms, at least 10s
    private static int timeoutMs = 10000;

    /**
     * Returns an empty string for a null context. Otherwise it creates files/SoundRes if it is
     * missing; the result of mkdirs is not checked.
     */
    public static String getResourceDir(Context context) {
        String path = "";
        if (null == context) {
            return path;
        }
        String dir = context.getFilesDir().getPath();
        path = dir + "/SoundRes";
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        return path;
    }

    public static String getWorkingDir(Context context) {
        // With a null context the resource dir is empty, so the result becomes "/working".
        String dir = getResourceDir(context) + File.separatorChar + "working";
        return dir;
    }

    public static String getSoundDbPath(Context context) {
        // Unlike getResourceDir, this throws a NullPointerException for a null context.
        return context.getDatabasePath("sound_resource.db").getPath();
    }

    public static String getCommandFilePath(String workingDir) {
        return workingDir + "/cmd_0001.sql";
    }

    public static String getRootPath(Context context) {
        String path = context.getFilesDir() + File.separator + "r";
        return path;
    }

    public static String getBackupPath(Context context) {
        String back = getRootPath(context) + "_backup";
        return back;
    }

    /**
     * Takes seconds and stores milliseconds. Inputs below 10 (for example 5) become 10000 ms,
     * while 30 becomes 30000. Very large inputs make the multiplication wrap around.
     */
    public static void setTimeoutMs(int seconds) {
        if(seconds>=10){
            timeoutMs = seconds*1000;
        }else{
            timeoutMs = 10*1000;
        }
    }

    public static int getTimeoutMs() {
        // Applies the 10-second floor again on read, so a wrapped negative value comes back as
        // 10000.
        if(timeoutMs>=10*1000){
            return timeoutMs;
        }else{
            return 10*1000;
        }
    }

    public static int getRetries() {
        return SdkConfig.retries;
    }

    public static void setRetries(int retries) {
        SdkConfig.retries = retries;
    }

    public static int getMode() {
        return SdkConfig.mode;
    }

    public static void setMode(int mode) {
        SdkConfig.mode = mode;
    }

    public static int getMaxRetries() {
        return maxRetries;
    }

    public static void setMaxRetries(int maxRetries) {
        SdkConfig.maxRetries = maxRetries;
    }


    public static String getDocsDir() {
        return SharedPrefsHelper.getCurResPath() + "/docs/";
    }

    /**
     * Removes everything up to and including the first "docs/": "/x/r/docs/a/b.html" gives
     * "a/b.html". A path without "docs/" comes back unchanged, and null or empty input gives "".
     */
    @NonNull
    public static String relativeDocsPath(String path) {
        String relativePath = "";
        if (TextUtils.isEmpty(path)) {
            return relativePath;
        }
        relativePath = path;
        int start = path.indexOf("docs/");
        if (start >= 0) {
            relativePath = path.substring(start + "docs/".length());
        }
        return relativePath;
    }

}
