/*
 * Uploads local files to OSS buckets for Cordova callers, using credentials held in static fields.
 * The credentials come from init, either passed in directly or read from the application
 * manifest's meta-data. They must be set before uploadFile, because getOSSClient reads them each
 * time it builds a fresh client. uploadFile derives an object key per file and starts one
 * asynchronous put for each. It counts completions in shared lists, so the Cordova callback gets a
 * single success call listing the uploaded paths once every file has finished, whether it
 * succeeded or failed.
 */
package com.torvivo.busapp.framework.cordova.system;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.torvivo.busapp.framework.cordova.system.beans.FileUploadReq;
import com.torvivo.router.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.LOG;

public class AliOSSControl {

    public final static String TAG = "AliOSSControl";
    static String accesskey = null;
    static String secretkey = null;

    /**
     * Stores the values even when they are null; a null value only produces an error log.
     */
    public static void init(String accesskey, String secretkey) {
        AliOSSControl.accesskey = accesskey;
        AliOSSControl.secretkey = secretkey;
        if (accesskey == null) {
            LOG.e(TAG, "AliOSSControl 初始化失败, accesskey 不能为空");
        }
        if (secretkey == null) {
            LOG.e(TAG, "AliOSSControl 初始化失败, secretkey 不能为空");
        }
    }

    /**
     * 初始化 accesskey 和 secretkey
     * 需要 OSS_ACCESS_KEY OSS_SECRET_KEY 两个变量 在AndroidManifest<application>标签中配置
     *
     * @param app
     */
    public static void init(Application app) {
        // Reads the OSS_ACCESS_KEY and OSS_SECRET_KEY meta-data entries from the manifest's
        // application element.
        String oss_access_key = getMetaData(app, "OSS_ACCESS_KEY");
        String oss_secret_key = getMetaData(app, "OSS_SECRET_KEY");
        if (oss_access_key == null) {
            LOG.e(TAG, "AliOSSControl 初始化失败, 在AndroidManifest文件中未找到OSS_ACCESS_KEY变量");
        }

        if (oss_secret_key == null) {
            LOG.e(TAG, "AliOSSControl 初始化失败, 在AndroidManifest文件中未找到OSS_SECRET_KEY变量");
        }
        // Assigned after the checks, so a missing entry leaves the field null.
        AliOSSControl.accesskey = oss_access_key;
        AliOSSControl.secretkey = oss_secret_key;
    }

    /**
     * 上传文件到指定endpoint
     * @param activity
     * @param uploadReq
     * @param callback
     */
    public static void uploadFile(Context activity, FileUploadReq uploadReq, final CallbackContext callback) {
        // Each call builds a new client from the current static keys and the request's endpoint.
        OSSClient client = getOSSClient(activity, uploadReq.getEndpoint());
        String bucket = uploadReq.getBucket();
        String ossFolder = uploadReq.getOssFolder();
        FileUploadReq.UploadFile[] files = uploadReq.getFiles();
        // Ensures the folder ends with a slash so appending a file name forms a path; "img"
        // becomes "img/".
        if(ossFolder!=null&&!ossFolder.endsWith("/")){
            ossFolder+="/";
        }
        final List<String> callbackReq = new ArrayList<>();
        final List<String> succeedReq = new ArrayList<>();
        // Completion target: the success callback fires when this many uploads have reported back.
        final int  uploadFileNumber=files.length;
        for(int i=0;i<files.length;i++){
            final  FileUploadReq.UploadFile  file  = files[i];
            String  ossPath = file.getOssPath();
            String filepath = file.getFilePath();
            // Fallback key from the file name: "/sdcard/DCIM/a.jpg" with folder "img/" gives
            // "img/a.jpg". With no '/', lastIndexOf returns -1 and the whole path is used as the
            // name.
            if(StringUtils.isEmpty(ossPath)){
                int lastIndex  = filepath.lastIndexOf('/');
                String fileName  = filepath.substring(lastIndex+1);
                ossPath = ossFolder.concat(fileName);
            }
            // ossPath becomes the object key, and filepath is the local file that is uploaded.
            PutObjectRequest put = new PutObjectRequest(bucket, ossPath, filepath);
            client.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    LOG.d(TAG,"文件上传成功:"+request.getUploadFilePath());
                    // Every callback, success or failure, adds to callbackReq, so its size counts
                    // finished uploads; only successes also go into succeedReq.
                    callbackReq.add(request.getUploadFilePath());
                    succeedReq.add(request.getUploadFilePath());
                    // 上传成功回调
                    if (callbackReq.size() == uploadFileNumber) {
                        callback.success(JSON.toJSONString(succeedReq));
                    }
                }

                @Override
                public void onFailure(final PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    // 上传失败回调
                    callbackReq.add(request.getUploadFilePath());
                    // A failure that finishes last still reports success with the list of paths
                    // that did succeed. For 3 files with 1 failure, the array holds 2 paths, and
                    // the caller finds the failures by comparing it with what it sent.
                    if (callbackReq.size() == uploadFileNumber) {
                        callback.success(JSON.toJSONString(succeedReq));
                    }
                    LOG.e(TAG,"文件上传失败:"+request.getUploadFilePath());
                    if (clientExcepion != null) {
                        LOG.d(TAG,"ClientException",clientExcepion);
                    }

                    if (serviceException != null) {
                        LOG.d(TAG,"ServiceException",serviceException);
                    }
                }
            });
        }

    }

    /**
     * Builds a new client on every call, with 15 s timeouts, 5 concurrent requests and 2 retries,
     * and does not cache it.
     */
    public static OSSClient getOSSClient(Context activity, String endpoint) {
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accesskey, secretkey);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次
        OSSClient ossClient = new OSSClient(activity, endpoint, credentialProvider, conf);
        return ossClient;
    }

    /**
     * Returns null when the package lookup fails, when the app has no meta-data, or when the named
     * entry is absent.
     */
    private static String getMetaData(Application app, String name) {
        String msg = null;
        try {
            ApplicationInfo appInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            // 未配置任何 meta-data 时 metaData 为 null
            if (appInfo.metaData != null) {
                msg = appInfo.metaData.getString(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return msg;
    }
    interface UploadListener{
    }
}
