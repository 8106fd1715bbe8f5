/*
 * Uploads image files to an OSS bucket on behalf of the Cordova layer. pluginInitialize registers
 * the upload action and parses the app's Cordova config XML, where an oss element overwrites the
 * static access key, secret key and endpoint. upload walks the request's image paths and hands
 * each one to uploadFile. uploadFile sends an asynchronous put through a single static OSSClient
 * that is created lazily, so the config must be parsed before the first getOSSClient call for its
 * values to reach the client.
 */
package com.torvivo.busapp.framework.cordova.oss;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.torvivo.busapp.framework.cordova.EasySWCordovaPlugin;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.LOG;
import org.xmlpull.v1.XmlPullParser;

public class AliOSSPlugin extends EasySWCordovaPlugin {
    public final static String TAG = "AliOSSPlugin";
    public static final String ACT_IMG_UPLOAD = "upload";
    /**
     * Shared by all plugin instances; built on the first getOSSClient call and reused afterwards,
     * so later changes to the key fields do not reach it.
     */
    static OSSClient ossClient = null;
    static String accesskey = "YOUR_OSS_ACCESS_KEY";
    static String secretkey = "YOUR_OSS_SECRET_KEY";
    static String endpoint = "";

    @Override
    public void pluginInitialize() {
        registerMethod(ACT_IMG_UPLOAD,"upload");
        CustomConfigXmlParser parser = new CustomConfigXmlParser();
        // Parsing fills the static fields through handleStartTag before any upload can build the
        // client.
        parser.parse(cordova.getActivity());
    }
    public void upload(UploadRequest request){
        final String remotePath = request.getRemotePath();
        final String[] images=request.getImages();
        final String bucket=request.getBucket();
        // Each path goes to uploadFile with the same bucket and remotePath; the puts are
        // asynchronous, so the loop returns before they finish.
        for(String imgFile : images){
            uploadFile(bucket,remotePath,imgFile);
        }
    }
    protected void uploadFile(String bucket, String remotePath, String filepath){
        OSSClient client = getOSSClient();
        // remotePath is the object key as given, and filepath is the local file that is read and
        // sent.
        PutObjectRequest put = new PutObjectRequest(bucket, remotePath, filepath);
        // 设置上传过程回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                LOG.d(TAG, "PutObject currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        // Returns at once; the outcome arrives later in the callback object.
        client.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // 上传成功回调
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 上传失败回调
            }
        });
    }
    public OSSClient getOSSClient(){
        if(ossClient==null){
            // The key and secret are read from the static fields at the moment the client is
            // built.
            OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accesskey,secretkey);
            ClientConfiguration conf = new ClientConfiguration();
            // Both timeouts are in milliseconds: 15 * 1000 = 15 s.
            conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
            conf.setSocketTimeout(15 * 1000); // socket超时，15秒
            // At most 5 requests in flight; a failed request is retried up to 2 more times.
            conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
            conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次
            ossClient = new OSSClient(cordova.getActivity(), endpoint, credentialProvider,conf);
        }

        return ossClient;
    }
    /**
     * Config parser subclass that reacts only to the oss element.
     */
    private class CustomConfigXmlParser extends ConfigXmlParser {

        @Override
        public void handleStartTag(XmlPullParser xml) {
            // getAttributeValue returns null for a missing attribute, so an oss element without
            // one of these attributes sets that field to null.
            if (xml.getName().equals("oss")) {
                accesskey = xml.getAttributeValue(null, "accesskey");
                secretkey = xml.getAttributeValue(null, "secretkey");
                endpoint = xml.getAttributeValue(null, "endpoint");
            }
        }

        @Override
        public void handleEndTag(XmlPullParser xml) { }
    }
}
