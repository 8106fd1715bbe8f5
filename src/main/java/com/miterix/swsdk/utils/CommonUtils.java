/*
 * Static helpers used across the SDK. They cover device-state checks for Wi-Fi, network, Bluetooth
 * and BLE support, lenient parsing of numbers and JSON with zero or empty fallbacks, CRC32
 * checksums, a scan of the assets for the highest resource zip version, and a SHA-1 device hash.
 * Several methods get the application from SoundSdk.getApplication() instead of taking a
 * parameter. Until the SDK has an application set, those methods return a default such as false or
 * an empty string. Parsing methods catch their own exceptions, print the stack trace and return
 * the default instead of throwing.
 */
package com.miterix.swsdk.utils;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.miterix.swsdk.SoundSdk;
import com.miterix.swsdk.resource.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import org.json.JSONObject;

public final class CommonUtils {
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public static boolean isWifiEnabled(Context context) {
        if (context == null) {
            return false;
        }
        boolean enabled = false;
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            enabled = wm.isWifiEnabled();
        }

        return enabled;
    }

    /**
     * The result is true only when there is an active network and it reports itself connected.
     * With no active network, for example with every radio off, the result is false.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();

        boolean active = mNetworkInfo!=null && mNetworkInfo.isConnected();
        if (active) {
            return true;
        }

        return false;
    }

    /**
     * Returns true when packageName equals either the running app's package name or
     * SoundSdk.params.pid. With no application set, the first comparison is made against an empty
     * string.
     */
    public static boolean isSelfPackage(String packageName) {
        Context appContext = SoundSdk.getApplication();
        String curPkName = appContext == null? "" : appContext.getPackageName();
        if (!TextUtils.equals(packageName, curPkName) && !TextUtils.equals(SoundSdk.params.pid, packageName)) {
            return false;
        }
        return true;
    }

    /**
     * A code counts as tagged only when it begins with a lowercase "t". A null code returns false.
     */
    public static boolean startsWithTag(String code) {
        if (code != null && code.startsWith("t")) {
            return true;
        }
        return false;
    }

    /**
     * Returns an empty string instead of null when the SDK application is not yet available.
     */
    public static String getFilesDirPath() {
        Application context = SoundSdk.getApplication();
        if (context == null) {
            return "";
        }
        String path = context.getFilesDir().getPath();
        return path;
    }

    /**
     * This is only a shape check: after trimming, the text must start with "{" and end with "}",
     * and the contents are never parsed. So "{not json}" passes. Because "." does not match line
     * breaks without DOTALL, a multi-line object such as "{\n}" is rejected.
     */
    public static boolean isJsonObject(String responseData) {
        if(TextUtils.isEmpty(responseData)){
            return false;
        }
        String patternStr = "^\\{.*\\}$"; //不能判断[]格式
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(responseData.trim());
        return matcher.matches();
    }

    public static boolean isJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * BLE is reported only on Lollipop (API 21) or later, and only when the device declares
     * FEATURE_BLUETOOTH_LE. Earlier releases return false whatever the hardware can do.
     */
    public static boolean isBleSupported() {
        Application context = SoundSdk.getApplication();
        if (context == null) {
            return false;
        }

        PackageManager packageManager = context.getPackageManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }


    public static boolean isBluetoothEnabled(Context context) {

        if (null == context) {
            return false;
        }

        BluetoothAdapter bluetoothAdapter = null;
        // Up to API 17 the adapter comes from the static default adapter; from API 18 on it is
        // fetched through BluetoothManager. In both cases a null adapter counts as disabled.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && null != context) {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        boolean enabled = bluetoothAdapter != null && bluetoothAdapter.isEnabled();

        if(!enabled){
            return false;
        }

        return true;
    }


    /**
     * Accepts seconds or milliseconds. If a dot sits at index 10 or earlier, the value is read as
     * fractional seconds: "1234567890.5" gives 1234567890500. If the dot sits later, the value is
     * read as milliseconds and truncated: "12345678901.7" gives 12345678901. Without a dot the
     * text is parsed as a long. Empty or unparseable input yields 0.
     */
    public static long parseTimeMillis(String soundCode) {
        long mills = 0;
        if (!TextUtils.isEmpty(soundCode)) {
            int dotIndex = soundCode.indexOf(".");
            try {
                if(dotIndex>=0){
                    Double value = Double.valueOf(soundCode);
                    if(dotIndex<=10){
                        mills = (long)(value*1000);
                    }else{
                        mills = value.longValue();
                    }
                }else{
                    mills = Long.valueOf(soundCode);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return mills;
    }

    /**
     * Null or non-numeric input yields 0, so a caller cannot tell a real 0 from a parse failure.
     */
    public static int parseInteger(String soundCountTs) {

        int result = 0;
        try{
            result = Integer.valueOf(soundCountTs);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return result;

    }


    /**
     * The string's bytes are taken in the platform default charset. Null or empty input returns 0,
     * which looks the same as a genuine zero checksum.
     */
    public static long crc32String(String value){
        if(TextUtils.isEmpty(value)){
            return 0L;
        }
        CRC32 crc32 = new CRC32();
        crc32.update(value.getBytes());
        return crc32.getValue();
    }

    public static long crc32(byte[] fileData){
        if (fileData == null || fileData.length == 0) {
            return 0L;
        }
        CRC32 crc32 = new CRC32();
        crc32.update(fileData);
        return crc32.getValue();
    }

    /**
     * Lists only the top level of the app's assets and lowercases each name. Each name is matched
     * against ResourceUtils.ZIP_NAME_PATTERN, whose first group must hold the version digits, and
     * the largest version wins. Returns 0 when there is no context or no match. On any listing or
     * number error it also returns 0, dropping versions already found.
     */
    public static int getMaxAssetZipVersion(Context context) {
        try {
            if (context == null) {
                return 0;
            }
            int maxVersion = 0;
            Pattern versionPattern = Pattern.compile(ResourceUtils.ZIP_NAME_PATTERN);
            AssetManager assets = context.getAssets();
            String[] files = assets.list("");
            for (String fileName : files) {
                fileName = fileName.toLowerCase();
                Matcher matcher = versionPattern.matcher(fileName);
                if (matcher.find()) {
                    new StringBuilder("find asset zip file name  = ").append(fileName).append("\t").append(matcher.groupCount()).append("\t").append(matcher.group(1));
                    maxVersion = Math.max(maxVersion, Integer.valueOf(matcher.group(1)));
                }
            }
            return maxVersion;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Flattens a JSON object one level into strings. Nested objects and arrays become their JSON
     * text, and JSONObject.NULL becomes "null" because it is not a Java null. Empty or invalid
     * JSON yields an empty, non-null map.
     */
    @NonNull
    public static Map<String,String> parseJsonMap(String json){
        Map<String,String> params = new HashMap<>();
        if(TextUtils.isEmpty(json)){
            return params;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()){
                String key = keys.next();
                Object value = jsonObject.get(key);
                if(value!=null) {
                    params.put(key, value.toString());
                }else{
                    params.put(key, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    // 保持imei生成算法
    @NonNull
    public static String getDeviceHash(){
        // Builds a per-app device id: the SHA-1 of IMEI + serial + pid. Below API 26 getDeviceId()
        // supplies the IMEI part. Both identifiers are read only when READ_PHONE_STATE is granted;
        // otherwise only Build.SERIAL is used. Because pid is part of the input, the same device
        // hashes differently per pid. The result is "0" when both identifiers are empty or when
        // the digest comes back empty.
        String buildIme = "";
        String phoneSerno = Build.SERIAL;  // API >= 9
        if(PrivacyManager.checkPermission(Manifest.permission.READ_PHONE_STATE)){
            TelephonyManager tm = null;
            try {
                tm = (TelephonyManager) SoundSdk.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                    phoneSerno = Build.getSerial();
                    buildIme = tm.getImei();
                }else{
                    buildIme = tm.getDeviceId();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        buildIme = (buildIme == null)? "":buildIme;
        // Build.UNKNOWN is what the system reports when the serial is unavailable. It is dropped
        // so that it does not count as an identifier.
        phoneSerno = (phoneSerno == null || Build.UNKNOWN.equalsIgnoreCase(phoneSerno))  ? "" : phoneSerno;
        String encrypt = "0";
        if(!TextUtils.isEmpty(buildIme) || !TextUtils.isEmpty(phoneSerno) ){
            String pid = SoundSdk.params.pid;
            encrypt = HashUtil.digest(buildIme + phoneSerno + pid, "SHA-1");
            if(TextUtils.isEmpty(encrypt)){
                encrypt = "0";
            }
            new StringBuilder("imei=").append(buildIme).append(" , phoneSerno=").append(phoneSerno)
                    .append(" ,pid=").append(pid).append(" ,encrypt=").append(encrypt.getBytes().length)
                    .append(" , result=").append(encrypt);
        }
        return encrypt;
    }
}
