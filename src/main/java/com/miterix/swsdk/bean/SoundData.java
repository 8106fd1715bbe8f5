/*
 * Parses a JSON payload into a sound result and normalises it along the way. The type is
 * lowercased, the title can fall back to an entry in ext, and the file path is confined to the
 * docs directory. For url results, extra query parameters are appended to the content: rid, meta
 * message and package name, plus a device hash and location when allowed. The untouched content
 * and file path are kept beside the rewritten ones, so toJson can emit either form depending on
 * its remote flag. Any error code, whether it comes from the payload or is set during parsing,
 * makes isDataError true and reduces toJson to an error object.
 */
package com.miterix.swsdk.bean;

import android.Manifest;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.miterix.swsdk.SoundSdk;
import com.miterix.swsdk.utils.CommonUtils;
import com.miterix.swsdk.utils.PrivacyManager;
import com.miterix.swsdk.utils.SdkConfig;
import com.miterix.swsdk.wifi.BdData;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SoundData {
    /**
     * 网址类型
     */
    @Keep
    public static final String TYPE_URL = "url";
    @Keep
    public static final String TYPE_QC = "qc";
    /**
     * 文件类型
     */
    @Keep
    public static final String TYPE_FILE = "file";
    @Keep
    public static final String TYPE_NONE = "none";

    /**
     * UDF数据
     */
    @Keep
    public static final String TYPE_UDF = "udf";

    // content; for url type, the url with the appended query
    private String content;

    // type
    private String type;

    // company
    private String company;

    // rid
    private String rid;
    /**
     * Read from the payload's "errcode", then possibly replaced during url rewriting. Any
     * non-empty value makes isDataError true and makes toJson emit only the error.
     */
    private String errCode;
    private String errMsg;

    // wifi signal
    private boolean wifiSignal;

    // "local" for local source
    private String source;

    // session id
    private String sessionId;

    // local file path
    private String localFilePath;

    // extended string
    private String extStr;

    // ext
    private Map<String, String> ext;

    // category
    private String category;

    // title
    private String title;

    // scene
    private String scene;

    // lifeTimestamp
    private long lifeTimestamp;

    // cacheRetention
    public int cacheRetention;

    // cacheInterval
    public int cacheInterval;

    public String env;

    // flags
    private int flags = 3;

    /**
     * Bit 0 of flags. When false, no device hash is appended to url content and no phone error
     * code is recorded.
     */
    private boolean includePhoneNo = true;

    /**
     * Bit 1 of flags. When false, the location parameter is skipped and no location permission
     * error is recorded.
     */
    public boolean includeLocation = true;

    /**
     * The payload's content (or the file fallback) before any query is appended; toJson(true)
     * emits this instead of content.
     */
    private String rawContent;

    /**
     * The payload's file path before resolveDocsPath runs; toJson(true) emits this rather than
     * localFilePath.
     */
    private String rawFilePath;

    public int interval = 5;

    /**
     * lifeTimestamp starts at -1 so toJson omits lifeTS until setLifeTS supplies a non-negative
     * value. flags 3 and both include switches set to true come from the field initialisers.
     */
    public SoundData() {
        this.wifiSignal = false;
        this.lifeTimestamp = -1;
        this.interval = 5;

    }

    /**
     * Null or empty input keeps the no-arg defaults and sets no error code. Missing string keys
     * become "" through optString rather than null.
     */
    public SoundData(String jsonStr) {
        this();

        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }

        try {
            JSONObject jo = new JSONObject(jsonStr);
            this.type = jo.optString("type").toLowerCase();
            this.content = jo.optString("content");
            this.rawContent = jo.optString("content");
            this.company = jo.optString("com");
            this.rid = jo.optString("rid");
            this.sessionId = jo.optString("sid");

            this.source = jo.optString("source");
            this.wifiSignal = jo.optBoolean("isWifiSignal");
            this.localFilePath = jo.optString("file");
            this.rawFilePath = jo.optString("file");

            this.env = jo.optString("env");

            this.category = jo.optString("cat");
            this.title = jo.optString("tit");
            this.extStr=jo.optString("ext");
            this.ext = CommonUtils.parseJsonMap(this.extStr);

            // The "title" entry inside ext is used only when "tit" is missing or empty.
            String metaTitle = ext.get("title");
            if (TextUtils.isEmpty(title) && (!TextUtils.isEmpty(metaTitle))) {
                this.title = metaTitle;
            }
            this.scene = jo.optString("sci", "");
            // A missing "crl" gives 144000 and a missing "cri" gives 5. An instance built with the
            // no-arg constructor leaves both at 0.
            this.cacheRetention = jo.optInt("crl", 144000);
            this.cacheInterval = jo.optInt("cri", 5);
            this.interval = jo.optInt("itv", 5);
            this.flags = jo.optInt("flg", 3);
            // Bit 0 controls the phone parameter and bit 1 the location parameter. For example,
            // flg 2 (binary 10) gives includePhoneNo false and includeLocation true, while the
            // default 3 turns both on.
            includePhoneNo = ((this.flags >> 0) & 1) == 1;
            includeLocation = ((this.flags >> 1) & 1) == 1;

            this.errCode = jo.optString("errcode");
            this.errMsg = jo.optString("errmsg");

            // When content is empty, the raw file path becomes both content and rawContent before
            // it is resolved. content therefore keeps the relative form while localFilePath gets
            // the docs-dir form, or "" if the path leaves the docs dir.
            if (!TextUtils.isEmpty(this.localFilePath)) {
                // 如果没有content，那么取出file作为本地路径。
                if (TextUtils.isEmpty(this.content)) {
                    this.content = this.localFilePath;
                    this.rawContent = this.localFilePath;
                }
                this.localFilePath = resolveDocsPath(String.valueOf(SdkConfig.getDocsDir()), this.localFilePath);
            }

            // 修改url中的rid和其他信息
            if (TYPE_URL.equalsIgnoreCase(type)) {
                try {
                    URI currentUri = new URI(this.content);
                    StringBuilder sb = new StringBuilder(200);
                    sb.append("__soundbusts__");
                    sb.append("=");
                    sb.append(this.rid);
                    sb.append("&");
                    sb.append("__soundbusudf__");
                    sb.append("=");
                    sb.append(URLEncoder.encode(SoundSdk.getMetaMsg()));
                    sb.append("&");
                    sb.append("__soundbusapp__");
                    sb.append("=");
                    sb.append(SoundSdk.getApplication().getPackageName());

                    String no;
                    if(!this.includePhoneNo) {
                        no="";
                    }else {
                        String deviceHash = CommonUtils.getDeviceHash();
                        // A device hash of "0" counts as unavailable: no phone parameter is added
                        // and the missing-phone-permission code is recorded.
                        if("0".equalsIgnoreCase(deviceHash)){
                            no="";
                            this.setErrCode("SDK_LACK_PHONE_PERMISSION");
                        }else {
                            no = "&__soundbusno__=" + deviceHash;
                        }
                    }
                    sb.append(no);

                    // location
                    if(this.includeLocation) {
                        // With the permission, the coordinates from SoundSdk.params are appended
                        // as longitude,latitude. Without it nothing is appended and the location
                        // error code is set.
                        if(PrivacyManager.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)){
                            sb.append("&");
                            sb.append("__soundbusyx__");
                            sb.append("=");
                            sb.append(SoundSdk.params.longitude);
                            sb.append(",");
                            sb.append(SoundSdk.params.latitude);
                        }else{
                            this.setErrCode("SDK_LACK_LOCATION_PERMISSION");
                        }
                    }

                    String newQuery = sb.toString();
                    String oldQuery = currentUri.getQuery();
                    // An existing query stays in front, so "a=1" becomes
                    // "a=1&__soundbusts__=<rid>&...". With no query, the new parameters form the
                    // whole query.
                    if (oldQuery != null) {
                        newQuery = oldQuery + "&" + newQuery;
                    }
                    // The five-argument URI constructor rebuilds the URI from scheme, authority,
                    // path, new query and fragment, quoting characters that are illegal in each
                    // part.
                    URI newUri = new URI(currentUri.getScheme(),
                            currentUri.getAuthority(),
                            currentUri.getPath(), newQuery,
                            currentUri.getFragment());
                    this.content = newUri.toString();
                } catch (URISyntaxException e) {
                    // Malformed content is left as parsed, but any error code set above still
                    // stands.
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            // Fields assigned before the failing call keep their values; this code makes toJson
            // return only the error.
            this.errCode = "json_error";
        }
    }

    /**
     * With errCode set, the output is just errcode plus errmsg, and errmsg appears only when
     * non-empty. Otherwise empty strings, a false wifiSignal and a negative lifeTimestamp are left
     * out. remote=true emits rawContent, rawFilePath and flg; remote=false emits the rewritten
     * content and the resolved localFilePath, without flg.
     */
    public final String toJson(boolean remote) {
        JSONObject jo = new JSONObject();

        try {
            if (!TextUtils.isEmpty(errCode)) {
                jo.put("errcode", errCode);
                if (!TextUtils.isEmpty(errMsg)) {
                    jo.put("errmsg", errMsg);
                }

                return jo.toString();
            }

            if (!TextUtils.isEmpty(type)) {
                jo.put("type", type);
            }
            if (!TextUtils.isEmpty(company)) {
                jo.put("com", company);
            }
            if (!TextUtils.isEmpty(rid)) {
                jo.put("rid", rid);
            }
            if (!TextUtils.isEmpty(sessionId)) {
                jo.put("sid", sessionId);
            }
            if (!TextUtils.isEmpty(source)) {
                jo.put("source", source);
            }
            if (!TextUtils.isEmpty(category)) {
                jo.put("cat", category);
            }
            if (!TextUtils.isEmpty(title)) {
                jo.put("tit", title);
            }
            if (!TextUtils.isEmpty(env)) {
                jo.put("env", env);
            }
            if (wifiSignal) {
                jo.put("isWifiSignal", wifiSignal);
            }

            if (lifeTimestamp >= 0) {
                jo.put("lifeTS", lifeTimestamp);
            }

            String filePath = localFilePath;

            if (remote) {
                filePath = rawFilePath;
                if (!TextUtils.isEmpty(rawContent)) {
                    jo.put("content", rawContent);
                }

                jo.put("flg", flags);
            } else {
                if (!TextUtils.isEmpty(content)) {
                    jo.put("content", content);
                }
            }

            if (!TextUtils.isEmpty(scene)) {
                jo.put("sci", scene);
            }

            if (!TextUtils.isEmpty(filePath)) {
                jo.put("file", filePath);
            }

            // The parsed ext map is written back as a nested object, not as the original extStr
            // text.
            if ((ext != null) && (ext.size() > 0)) {
                JSONObject extJo = new JSONObject();
                for (Map.Entry<String, String> entry : ext.entrySet()) {
                    extJo.put(entry.getKey(), entry.getValue());
                }
                jo.put("ext", extJo);
            }
        } catch (JSONException e) {
            // The exception is only printed; keys added before it are still returned.
            e.printStackTrace();
        }

        return jo.toString();
    }

    @Keep
    public String getContent() {
        return this.content;
    }

    @Keep
    public void setContent(String content) {
        this.content = content;
    }

    @Keep
    public String getType() {
        return this.type;
    }

    @Keep
    public void setType(String type) {
        this.type = type;
    }

    @Keep
    public String getCom() {
        return company;
    }

    @Keep
    public void setCom(String company) {
        this.company = company;
    }

    @Keep
    public String getRid() {
        return this.rid;
    }

    @Keep
    public String getErrCode() {
        return this.errCode;
    }

    @Keep
    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    @Keep
    public String getErrMsg() {
        return this.errMsg;
    }

    @Keep
    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    @Keep
    public boolean isWifiSignal() {
        return this.wifiSignal;
    }

    @Keep
    public String getSource() {
        return this.source;
    }

    @Keep
    public String getSid() {
        return sessionId;
    }

    /**
     * @return 本地文件路径
     */
    @Keep
    public String getLocalFilePath() {
        return this.localFilePath;
    }

    @Keep
    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    @Keep
    public String getEnv() {
        return this.env;
    }

    @Keep
    public Map<String, String> getExt() {
        return this.ext;
    }

    @Keep
    public String getExtStr() {
        return this.extStr;
    }

    @Keep
    public String getCat() {
        return this.category;
    }

    @Keep
    public void setCat(String cat) {
        this.category = cat;
    }

    @Keep
    public String getTit() {
        return this.title;
    }

    @Keep
    public void setTit(String tit) {
        this.title = tit;
    }

    /**
     * sci
     */
    @Keep
    public String getSci() {
        return this.scene;
    }

    @Keep
    public void setSci(String sci) {
        this.scene = sci;
    }

    /**
     * @return lifeTimestamp
     */
    @Keep
    public long getLifeTS() {
        return lifeTimestamp;
    }

    /**
     * @param lifeTS lifeTimestamp
     */
    @Keep
    public void setLifeTS(long lifeTS) {
        this.lifeTimestamp = lifeTS;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("SoundData{\n");
        sb.append("mType='").append(type).append('\'');
        sb.append(", mContent='").append(content).append('\'');
        sb.append(", mCom='").append(company).append('\'');
        sb.append(", mLocalFilePath='").append(localFilePath).append('\'');

        sb.append(", mRid='").append(rid).append('\'');
        sb.append(", mSid='").append(sessionId).append('\'');
        sb.append(", mCat='").append(category).append('\'');
        sb.append(", mTit='").append(title).append('\'');
        sb.append(", mSci='").append(scene).append('\'');
        sb.append(", mLifeTS='").append(lifeTimestamp).append('\'');
        sb.append(", mErrCode='").append(errCode).append('\'');
        sb.append(", mErrMsg='").append(errMsg).append('\'');
        sb.append(", mEnv='").append(env).append('\'');
        sb.append(", isWifiSignal=").append(wifiSignal);
        sb.append(", mExtStr='").append(extStr).append('\'');
        sb.append('}');

        return sb.toString();
    }

    /**
     * Joins the two strings by plain concatenation, canonicalises both paths, and returns the
     * joined path unchanged only if its canonical form lies under the canonical docs dir plus a
     * separator. For example, "/d/docs/" + "a.mp3" is returned, while "/d/docs/" + "../x"
     * canonicalises to "/d/x" and yields "". Without a trailing separator, "/d/docs" + "a.mp3"
     * gives "/d/docsa.mp3", which also yields "". An IOException also yields "".
     */
    private static String resolveDocsPath(String docsDir, String relPath) {
        String joined = docsDir + relPath;
        try {
            String basePath = new File(docsDir).getCanonicalPath();
            String targetPath = new File(joined).getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            if (targetPath.startsWith(basePath)) {
                return joined;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static SoundData fromRecord(BdData data) {
        // A null record gives null; otherwise the record's data string is parsed exactly as the
        // JSON constructor would.
        return (data == null) ? null : (new SoundData(data.data));
    }

    @Keep
    public boolean isDataError() {
        return !TextUtils.isEmpty(errCode);
    }

    @Keep
    public boolean isLocalSource() {
        // The comparison ignores case, so "LOCAL" also counts.
        return !TextUtils.isEmpty(source) && (source.equalsIgnoreCase("local"));
    }

    /**
     * Filled on first use of SDK_REQ_ERR so later calls return the same string.
     */
    private static String cachedReqErrorJson;

    public final boolean isFileType() {
        // Matching ignores case; both file and udf results count as file-backed.
        return TYPE_FILE.equalsIgnoreCase(type) || TYPE_UDF.equalsIgnoreCase(type);
    }

    public static String getErrorJson(String errcode) {
        // Any casing of "SDK_REQ_ERR" returns the cached upper-case form. Other codes get a new
        // string with an empty errmsg on each call.
        if ("SDK_REQ_ERR".equalsIgnoreCase(errcode)) {
            if (TextUtils.isEmpty(cachedReqErrorJson)) {
                cachedReqErrorJson = buildErrorJson("SDK_REQ_ERR", "");
            }
            return cachedReqErrorJson;
        } else {
            return buildErrorJson(errcode, "");
        }
    }

    public static String buildErrorJson(String errcode, String errmsg) {
        // For example, ("E1", "") gives {"errcode":"E1","errmsg":""}.
        String str = "{\"errcode\":\"" + errcode + "\",\"errmsg\":\"" + errmsg + "\"}";
        return str;
    }
}
