/*
 * Holds one package description: version, download url, hash, source, an error code and message,
 * and a start and end time. The JSON constructor fills the fields with opt* getters, so a missing
 * key gives 0 or an empty string instead of throwing.
 */
package com.miterix.swsdk.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class PackageInfo2 {

    public int version;
    public String url;
    public String hash;
    public String source;
    public String errorCode;
    public String errorMessage;
    private long startTime;
    private long endTime;

    public PackageInfo2() {
    }

    public PackageInfo2(String json) {
        // A null or empty string returns early and leaves every field at its default, so version
        // stays 0.
        if (TextUtils.isEmpty(json)) return;
        try {
            JSONObject jsonObject = new JSONObject(json);
            version = jsonObject.optInt("version");
            url = jsonObject.optString("url");
            hash = jsonObject.optString("hash");
            startTime = jsonObject.optLong("startTime");
            endTime = jsonObject.optLong("endTime");
            source = jsonObject.optString("source");
            // The JSON keys are "errcode" and "errmsg", which differ from the field names.
            errorCode = jsonObject.optString("errcode");
            errorMessage = jsonObject.optString("errmsg");
        } catch (JSONException e) {
            e.printStackTrace();
            // -100 marks text that could not be parsed, which callers can tell apart from the 0
            // left by empty input.
            version = -100;
        }
    }
}
