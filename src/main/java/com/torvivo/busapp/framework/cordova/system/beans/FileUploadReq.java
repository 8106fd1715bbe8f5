/*
 * Upload request from the page for OSS: endpoint and bucket pick the destination and ossFolder the
 * folder, and each UploadFile pairs a local filePath with the ossPath it goes to. It has plain
 * accessors and no checks, and files is stored as the array passed in.
 */
package com.torvivo.busapp.framework.cordova.system.beans;

/**
 * 页面传入的 OSS 上传请求
 */
public class FileUploadReq {

    private String endpoint;
    private String bucket;
    private String ossFolder;
    private UploadFile[] files;

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getOssFolder() {
        return ossFolder;
    }

    public void setOssFolder(String ossFolder) {
        this.ossFolder = ossFolder;
    }

    public UploadFile[] getFiles() {
        return files;
    }

    public void setFiles(UploadFile[] files) {
        this.files = files;
    }

    /**
     * Static, so instances can be created without an enclosing FileUploadReq.
     */
    public static class UploadFile {
        private String ossPath;
        private String filePath;

        public String getOssPath() {
            return ossPath;
        }

        public void setOssPath(String ossPath) {
            this.ossPath = ossPath;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
    }
}
