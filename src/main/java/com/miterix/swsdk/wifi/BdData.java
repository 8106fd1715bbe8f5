/*
 * Models one broadcast record carried as JSON. It can be built from the decrypted TXT entries of a
 * Wi-Fi P2P service or from the plain content of a BLE packet. Both parse paths stamp
 * lastTimestamp with the local clock and add one to the times counter; the Wi-Fi path does this
 * only when times is present. shouldTrans applies app-id, counter, mode, expiry and duplicate
 * checks to decide whether a record is forwarded. It stores each accepted record in the static
 * lastAcceptedData, which isSameAsLast compares later records against. toJson writes the same keys
 * that fromJson reads.
 */
package com.miterix.swsdk.wifi;

import android.text.TextUtils;

import com.miterix.swsdk.ble.BleDataInfo;
import com.miterix.swsdk.utils.CommonUtils;
import com.miterix.swsdk.utils.DesCipher;
import com.miterix.swsdk.utils.SdkConfig;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广播数据，可从ble广播包或wifi p2p的txt记录中解析
 */
public final class BdData {
    /**
     * Shared by all callers in the process; only shouldTrans replaces it, and only for an accepted
     * record checked with addTimes false.
     */
    private static BdData lastAcceptedData; // 上一条被接受转发的数据
    public String mode;
    public String trans;
    public String last;
    public String data;
    public String startTimestamp;
    public String lastTimestamp;
    public String times;
    public long receiveTimestamp;
    public String deviceAddress;
    /**
     * Private, so it is filled either by setAppId, which keeps the first non-empty value, or
     * directly by fromJson.
     */
    private String appId;

    static BdData parseFromWifi(Map<String, String> mBleTxtRecord) {
        new StringBuilder("getFromWifi -- ").append(mBleTxtRecord);
        if (mBleTxtRecord == null) {
            return null;
        }
        String content = "";
        // Joins data1, data2, ... in order and stops at the first missing or empty key; with
        // data1, data2 and data4 present, only data1+data2 is decrypted.
        int i = 1;
        while (!TextUtils.isEmpty(mBleTxtRecord.get("data" + i))) {
            content += mBleTxtRecord.get("data" + i);
            i ++;
        }
        // fromJson returns null for empty or non-JSON text, so a failed decryption ends up as a
        // null result.
        BdData data = fromJson(DesCipher.decryptString(content));
        if (data == null) {
            return null;
        }
        // Adds one hop, for example "4" becomes "5"; a non-numeric value makes Long.parseLong
        // throw NumberFormatException out of this method.
        if (!TextUtils.isEmpty(data.times)) {
            data.times = ((Long.parseLong(data.times) + 1) + "");
            data.lastTimestamp = System.currentTimeMillis() + "";
        }
        return data;
    }

    /**
     * 从ble广播包中解析
     */
    public static BdData fromBleInfo(BleDataInfo bleDataInfo) {
        if (bleDataInfo == null || TextUtils.isEmpty(bleDataInfo.getPlainContent())) {
            return null;
        }
        BdData bdData = new BdData();
        String json = bleDataInfo.getPlainContent();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getString throws on a missing key, so mode, trans, last, data, startTimestamp, appid
            // and times are all required; if any is absent, the whole record becomes null.
            bdData.mode = jsonObject.getString("mode");
            bdData.trans = jsonObject.getString("trans");
            bdData.last = jsonObject.getString("last");
            bdData.data = jsonObject.getString("data");
            bdData.startTimestamp = jsonObject.getString("startTimestamp");
            // The sender's lastTimestamp is not read from the packet; local receive time replaces
            // it.
            bdData.lastTimestamp = System.currentTimeMillis() + "";
            bdData.setAppId(jsonObject.getString("appid"));
            bdData.receiveTimestamp = System.currentTimeMillis();
            bdData.deviceAddress = bleDataInfo.getRemoteDevice().getAddress();
            // Counter is incremented on receipt, so a packet with "times":"2" yields "3".
            bdData.times = CommonUtils.parseInteger(jsonObject.getString("times")) + 1 + "";
        } catch (JSONException e) {
            e.printStackTrace();
            bdData = null;
        }
        return bdData;
    }

    /**
     * 是否是新收到的广播数据，已经被接受过的相同数据不再转发
     *
     * @param data 新收到的广播数据
     * @return true 说明数据应该被解析然后被转发；false说明数据不需要转发
     */
    public static boolean shouldTrans(BdData data, boolean addTimes) {
        new StringBuilder("isShouldTrans: old data = ").append(lastAcceptedData).append("\nnew data = ")
                .append(data);
        boolean shouldTrans = false;
        // Null records and records whose appId CommonUtils.isSelfPackage rejects return false
        // without touching lastAcceptedData.
        if (data == null || !CommonUtils.isSelfPackage(data.appId)) {
            return shouldTrans;
        }
        // Fails only when times, as parsed by CommonUtils.parseTimeMillis, exceeds trans and
        // addTimes is false; for example times 4 with trans 3 is rejected, while addTimes true
        // skips this check.
        boolean timesOk = !(CommonUtils.parseTimeMillis(data.times) > CommonUtils.parseTimeMillis(data.trans) && !addTimes);
        boolean modeOk = false;
        String mode = data.mode;
        int configMode = SdkConfig.getMode();
        // Matches when the record's mode equals the configured mode, or when either side is 3; for
        // example, record mode "2" passes with configured mode 3 but not with configured mode 1.
        if (TextUtils.equals(mode, String.valueOf(configMode)) || configMode == 3 || TextUtils.equals(mode, "3")) {
            modeOk = true;
        }
        long startTimestamp = CommonUtils.parseTimeMillis(data.startTimestamp);
        long last = CommonUtils.parseTimeMillis(data.last);
        // last is in seconds after startTimestamp; with startTimestamp 1000000 ms and last 60, the
        // record is valid until 1060000 ms.
        boolean timeOk = System.currentTimeMillis() <= startTimestamp + last * 1000;
        if (!timeOk) {
            new StringBuilder("时间戳不匹配,不予转发也不回调通知app: ").append(System.currentTimeMillis()).append(" --> ").append(startTimestamp + last * 1000);
        }
        // The value is true when the record differs from the last accepted one or its timeout has
        // passed, so true here allows forwarding.
        boolean sameAsLast = isSameAsLast(data);
        if (timesOk && modeOk && timeOk && sameAsLast) {
            shouldTrans = true;
        }
        new StringBuilder("isShouldTrans: shouldTrans  = ").append(shouldTrans).append("\tdetails: ").append(timesOk).append(" - ")
                .append(modeOk).append(" -").append(timeOk).append(" - ").append(sameAsLast);
        // Calls made with addTimes true never replace the stored record, even when they return
        // true.
        if (shouldTrans && !addTimes) {
            lastAcceptedData = data;
        }
        return shouldTrans;
    }

    /**
     * 新收到的数据需要和上一条被接受的广播数据相比较，如果超过超时时间或者内容不一样就返回true
     */
    public static boolean isSameAsLast(BdData newData) {
        // With nothing accepted yet, every input counts as new, including null.
        if (lastAcceptedData != null) {
            if (newData == null) {
                return false;
            }
            String oldJson = lastAcceptedData.data;
            String newJson = newData.data;
            try {
                JSONObject oldObject = new JSONObject(oldJson);
                JSONObject newObject = new JSONObject(newJson);
                String oldContent = oldObject.optString("content");
                // File paths are normalized through SdkConfig.relativeDocsPath before comparing,
                // so two spellings of the same document path can match.
                String oldFile = SdkConfig.relativeDocsPath(oldObject.optString("file"));
                String newContent = newObject.optString("content");
                String newFile = SdkConfig.relativeDocsPath(newObject.optString("file"));
                new StringBuilder().append(oldContent).append(" --> ").append(newContent).append(" == ").append(newContent.equals(oldContent))
                        .append(" \t ").append(oldFile).append(" --> ").append(newFile).append(" result = ").append(newFile.equals(oldFile));
                boolean sameData = newContent.equals(oldContent) && newFile.equals(oldFile);
                long oldTimestamp = CommonUtils.parseTimeMillis(lastAcceptedData.lastTimestamp);
                long newTimestamp = CommonUtils.parseTimeMillis(newData.lastTimestamp);
                // Despite its name, this flag is true when more than the timeout has passed; with
                // a 10000 ms timeout and the same content, a 3000 ms gap returns false and a 15000
                // ms gap returns true.
                boolean withinTimeout = newTimestamp - oldTimestamp > SdkConfig.getTimeoutMs();
                return !(sameData && !withinTimeout);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public final void setAppId(String appId) {
        // Later calls are ignored once a non-empty appId is set.
        if (TextUtils.isEmpty(this.appId)) {
            this.appId = appId;
        }
    }

    public final String toJson() {
        JSONObject object = new JSONObject();
        try {
            // Empty fields are left out, and fromJson's optString reads them back as "", so the
            // round trip keeps them empty.
            if (!TextUtils.isEmpty(mode)) {
                object.put("mode", mode);
            }
            if (!TextUtils.isEmpty(trans)) {
                object.put("trans", trans);
            }
            if (!TextUtils.isEmpty(last)) {
                object.put("last", last);
            }
            if (!TextUtils.isEmpty(data)) {
                object.put("data", data);
            }
            if (!TextUtils.isEmpty(startTimestamp)) {
                object.put("startTimestamp", startTimestamp);
            }
            if (!TextUtils.isEmpty(lastTimestamp)) {
                object.put("lastTimestamp", lastTimestamp);
            }
            if (!TextUtils.isEmpty(times)) {
                object.put("times", times);
            }
            if (!TextUtils.isEmpty(appId)) {
                object.put("appid", appId);
            }
        } catch (JSONException e) {
            // On JSONException the keys put so far remain, and the partial object is still
            // returned.
            new StringBuilder("转换BdData为json字符串时出错: ").append(e.getMessage());
            e.printStackTrace();
        }
        return object.toString();
    }

    private static BdData fromJson(String json) {
        BdData bdData = null;
        // Empty input returns null; optString never throws on missing keys, so only malformed JSON
        // reaches the catch.
        if (!TextUtils.isEmpty(json)) {
            try {
                bdData = new BdData();
                JSONObject jsonObject = new JSONObject(json);
                bdData.mode = jsonObject.optString("mode");
                bdData.trans = jsonObject.optString("trans");
                bdData.last = jsonObject.optString("last");
                bdData.data = jsonObject.optString("data");
                bdData.startTimestamp = jsonObject.optString("startTimestamp");
                bdData.lastTimestamp = jsonObject.optString("lastTimestamp");
                bdData.times = jsonObject.optString("times");
                bdData.appId = jsonObject.optString("appid");
            } catch (JSONException e) {
                bdData = null;
            }
        }
        return bdData;
    }

    @Override
    public final String toString() {
        // appId and deviceAddress are not included in this text.
        return "BdData{" +
                "mExtMode='" + mode + '\'' +
                ", mExtTrans='" + trans + '\'' +
                ", mExtLast='" + last + '\'' +
                ", mExtData='" + data + '\'' +
                ", mExtStartTimestamp='" + startTimestamp + '\'' +
                ", mExtLastTimestamp='" + lastTimestamp + '\'' +
                ", mExtTimes='" + times + '\'' +
                ", mReceiveTimestamp=" + receiveTimestamp +
                '}';
    }
}
