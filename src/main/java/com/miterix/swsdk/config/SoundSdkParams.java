/*
 * Holds the SDK's startup settings in a single process-wide instance, reached through getInstance,
 * with setters that return that same object so calls can be chained. setCountryCode and
 * setDirectParse take effect only while appId is still empty, so they must be called before appId
 * is assigned. applyUserAgreePolicy works the other way: it passes consent to PrivacyManager only
 * once appId is set. Some setters also act on other helpers: turning location off stops
 * LocationHelper, and getCountryCode falls back to a value stored through SharedPrefsHelper.
 */
package com.miterix.swsdk.config;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.miterix.swsdk.utils.LocationHelper;
import com.miterix.swsdk.utils.PrivacyManager;
import com.miterix.swsdk.utils.SharedPrefsHelper;

/**
 * sdk的启动参数配置。
 */
public class SoundSdkParams {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares these fields.
     */
    private static SoundSdkParams instance = new SoundSdkParams();
    public String appId = "";
    public String appSecret = "";
    public String pid = ""; // 产品id, ble标签和设备hash用
    public String appKey = ""; // log上传用
    /**
     * 客户手机当前的国别码
     */
    public int countryCode = 0;
    /**
     * setCountryCode被用户调用
     */
    public boolean countryCodeSet = false;
    /**
     * Defaults to true, so the background process is kept unless setKeepStart(false) is called.
     */
    private boolean keepStart = true;
    private String metaMsg = ""; // 自定义描述
    public int assetResVersion = 0; // asset中的res资源文件版本号
    public boolean needToUploadLog = true; // 用户控制是否上传log
    /**
     * Only applyUserAgreePolicy sets this, and it ORs in the new value, so once true it stays
     * true.
     */
    public boolean userAgreed = false; // 用户同意隐私策略
    private boolean enableLocation = true; // 是否启用定位功能
    /**
     * Coordinates are kept as the String.valueOf text of the last in-range doubles given to
     * updateGpsInfo, and stay empty until then.
     */
    public String longitude = ""; // 经度
    public String latitude = ""; // 纬度
    /**
     * This and waitWhenNoNetwork can change only through setDirectParse, and only while appId is
     * empty.
     */
    private boolean directParseMode = false; // 是否启用直接解析模式
    private boolean waitWhenNoNetwork = false;

    private SoundSdkParams() {
    }

    public static SoundSdkParams getInstance() {
        return instance;
    }

    @Keep
    public boolean isKeepStart() {
        return keepStart;
    }

    /**
     * @param keepStart 是否保持后台进程
     */
    @Keep
    public SoundSdkParams setKeepStart(boolean keepStart) {
        this.keepStart = keepStart;
        return this;
    }

    /**
     * 是否启用定位功能
     */
    @Keep
    public boolean isEnableLocation() {
        return enableLocation;
    }

    /**
     * 设置是否启用定位功能
     */
    @Keep
    public SoundSdkParams setEnableLocation(boolean enableLocation) {
        this.enableLocation = enableLocation;
        // Turning location off stops LocationHelper at once; turning it back on does not restart
        // it here.
        if (!this.enableLocation) {
            LocationHelper.getInstance().stopLocation();
        }
        return this;
    }

    /**
     * 自定义描述
     */
    @Keep
    public
    @NonNull
    String getMetaMsg() {
        return metaMsg;
    }

    /**
     * 自定义描述
     * 规则: 不可包含空格、换行符，总的不可大于100个字节
     * 对于不符合要求的调用将设置无效，保留之前的值
     *
     * @param msg 自定义描述
     */
    @Keep
    public SoundSdkParams setMetaMsg(@Nullable String msg) {
        // When the message fails the check, metaMsg keeps its previous value; a null or empty
        // message passes and resets metaMsg to "".
        if (isMetaMsgValid(msg)) {
            metaMsg = TextUtils.isEmpty(msg) ? "" : msg;
        }
        return this;
    }

    @Keep
    public String getSdkVersionName() {
        return "2.5.2";
    }
    @Keep
    public String getCommunicationVersion() {
        return "3.0";
    }

    /**
     * meta message规则: 不可包含空格、换行符，总的不可大于100个字节
     */
    @Keep
    public boolean isMetaMsgValid(@Nullable String msg) {
        boolean invalid = false;
        // Null or empty input skips every check and counts as valid.
        if (!TextUtils.isEmpty(msg)) {
            // The 100-byte limit counts bytes in the platform default charset, so a character that
            // encodes to several bytes counts several times toward it.
            if (msg.contains("\n") || msg.contains(" ")
                    || msg.getBytes().length > 100)
                invalid = true;
            new StringBuilder("meta msg: ").append(msg).append(" , valid = ").append(!invalid);
        }
        return !invalid;
    }

    /**
     * 获取asset中assetResVersion的值
     */
    @Keep
    public int getAssetResVersion() {
        return assetResVersion;
    }

    /**
     * 获取当前缓存的res资源文件版本号
     */
    @Keep
    public int getResVersion() {
        // This is the version cached in preferences, which can differ from the assetResVersion
        // field.
        return SharedPrefsHelper.getCurVersion();
    }

    /**
     * 是否需要上传log
     */
    @Keep
    public SoundSdkParams setNeedToUploadLog(boolean needToUploadLog) {
        this.needToUploadLog = needToUploadLog;
        return this;
    }

    /**
     * 用户同意隐私协议
     */
    @Keep
    public SoundSdkParams setUserAgreePolicy() {
        return applyUserAgreePolicy(true);
    }

    public final SoundSdkParams applyUserAgreePolicy(boolean userAgreePolicy) {
        // Because of the OR, a call with false cannot withdraw consent that was already given.
        userAgreed = userAgreePolicy || userAgreed;
        // While appId is empty, consent is only recorded in userAgreed and not forwarded to
        // PrivacyManager.
        if (userAgreed && !TextUtils.isEmpty(appId)) {
            PrivacyManager.getInstance().acceptPrivacyPolicy();
        }
        return this;
    }

    /**
     * 更新坐标信息
     *
     * @param latitude  [-90.0,90.0]
     * @param longitude [-180.0 180.0]
     */
    @Keep
    public SoundSdkParams updateGpsInfo(double latitude, double longitude) {
        // Out-of-range input, for example latitude 91.0, leaves both stored coordinates unchanged.
        if (latitude < -90.0d || latitude > 90.0d
                || longitude < -180.0d || longitude > 180.0d) {
            new StringBuilder("update gps invalid lat = ").append(latitude).append("  ,lon = ").append(longitude);
        } else {
            // Both strings are written inside one lock on the class object, so code that also
            // locks on the class sees them updated as a pair.
            synchronized (SoundSdkParams.class) {
                this.latitude = String.valueOf(latitude);
                this.longitude = String.valueOf(longitude);
            }
            new StringBuilder("updateGpsInfo: ").append(this.latitude).append(" , ")
                    .append(this.longitude);
        }
        return this;
    }

    @Keep
    public int getCountryCode() {
        // A stored value of zero or less triggers a read from preferences; if that also gives zero
        // or less, the read is repeated on the next call.
        if (countryCode <= 0) {
            countryCode = SharedPrefsHelper
                    .getInt("SoundSdkSocket",
                            "c_code");
        }
        return countryCode;
    }

    /**
     * 外部设置国别码
     *
     * @param countryCode 外部设置国别码,为0则代表由sdk内部获取
     */
    @Keep
    public SoundSdkParams setCountryCode(int countryCode) {
        // Zero or negative values, and any call made after appId is set, are ignored; an accepted
        // value also sets countryCodeSet to mark it as supplied from outside.
        if (countryCode > 0 && TextUtils.isEmpty(appId)) {
            new StringBuilder("setCountryCode ").append(this.countryCode).append(" ").append(countryCode);
            this.countryCode = countryCode;
            countryCodeSet = true;
        }
        return this;
    }

    public final boolean isValidCountryCode() {
        // Zero, negative values and 86 all count as invalid.
        return countryCode > 0 && countryCode != 86;
    }

    /**
     * 当前模式是否是直接解析模式
     */
    @Keep
    public boolean isDirectParseMode() {
        return directParseMode;
    }

    /**
     * @param directParse         是否开启直接解析
     * @param waitWhenNotNetwork, 仅在directParse为false时生效，没有网络时停留等待网络恢复
     */
    @Keep
    public SoundSdkParams setDirectParse(boolean directParse, boolean waitWhenNotNetwork) {
        // 必须在appId没有被设置前调用
        if (TextUtils.isEmpty(this.appId)) {
            this.directParseMode = directParse;
            // Direct parsing forces the wait flag to false, so setDirectParse(true, true) stores
            // waitWhenNoNetwork = false.
            waitWhenNotNetwork = directParseMode ? false : waitWhenNotNetwork;
            this.waitWhenNoNetwork = waitWhenNotNetwork;
        }
        return this;
    }

    /**
     * 当directParse为false时，无网络是否需要停留等待
     */
    @Keep
    public boolean waitWhenNotNetwork() {
        return waitWhenNoNetwork;
    }
}
