/*
 * Bean describing an image upload: local image paths, a target bucket and a remote path. There is
 * no validation, and the images array is stored exactly as it is passed in.
 */
package com.torvivo.busapp.framework.cordova.oss;

/**
 * 图片上传请求: 本地图片路径上传到 bucket 中的 remotePath
 */
public class UploadRequest {
    private String remotePath;
    private String[] images;
    private String bucket;

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String[] getImages() {
        return images;
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }
}
