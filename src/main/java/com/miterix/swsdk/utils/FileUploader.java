/*
 * Sends one file to a URL as a single-part multipart/form-data POST over HttpURLConnection and
 * returns the HTTP status code. Each call uses a random UUID as the boundary. The part headers are
 * written first, then the file is streamed in 1 KB chunks, then the closing boundary follows. On a
 * 200 response the body is read to its end but not returned. Any IOException is printed and the
 * method returns whatever status it had reached, 0 if none.
 */
package com.miterix.swsdk.utils;

import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final  class FileUploader {

    static final HostnameVerifier allowAllHostnames = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };

    /**
     * 上传文件到服务
     * @param uploadFile 要上传的文件
     * @param fileParamName 参数名称，默认为 file
     * @param uploadUrl 要上传的目标服务地址
     * @return 服务器响应码 如 200
     */
    public static int uploadFile(File uploadFile, String fileParamName, String uploadUrl) {
        // The same boundary value must appear in the Content-Type header, the opening delimiter
        // and the closing delimiter. A fresh UUID keeps it from matching file content in practice.
        String newName = UUID.randomUUID().toString();
        String prefix = "--";
        String end = "\r\n";

        if(TextUtils.isEmpty(fileParamName)){
            fileParamName = "file";
        }

        // Stays 0 when the URL is malformed, when the connection fails before a response, or when
        // the file is null or missing. In the last case nothing is written and no response is ever
        // requested.
        int resCode = 0;
        try {
            URL url = new URL(uploadUrl);
            HttpURLConnection httpsConn = null;

            // https 使用系统默认的证书与主机名校验
            if(url.getProtocol().equalsIgnoreCase("https")){
                httpsConn = (HttpsURLConnection) url.openConnection();
            } else{
                httpsConn = (HttpURLConnection) url.openConnection();
            }

            // 设置 请求超时时长
            httpsConn.setReadTimeout(10 * 1000);
            httpsConn.setConnectTimeout(10 * 1000);

            // 设置 Http 请求参数
            httpsConn.setDoInput(true);
            httpsConn.setDoOutput(true);
            httpsConn.setUseCaches(false);
            httpsConn.setRequestMethod("POST");
            httpsConn.setRequestProperty("Charset", "UTF-8");
            httpsConn.setRequestProperty("connection", "Keep-Alive");
            httpsConn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + newName);

            if (uploadFile != null && uploadFile.exists()) {

                //数据输入流用于读取文件数据
                InputStream inputStream = null;
                OutputStream outputStream = null;

                StringBuilder sb = new StringBuilder();
                new StringBuilder("uploadFileName = ").append(uploadFile.getName());
                sb.append("Content-Disposition: form-data; name=\"" + fileParamName
                        + "\"; filename=\"" + uploadFile.getName() + "\"").append(end);
                // Puts the "--boundary" delimiter line in front of the Content-Disposition header
                // already built. Then it appends the part's Content-Type and the blank line that
                // ends the part headers.
                sb.insert(0, prefix + newName + end)
                        .append("Content-Type:application/octet-stream;charset=UTF-8" + end)
                        .append(end);

                outputStream = httpsConn.getOutputStream();
                DataOutputStream output = new DataOutputStream(outputStream);
                output.write(sb.toString().getBytes());

                // 开始写入实体
                inputStream = new FileInputStream(uploadFile);
                byte[] cache = new byte[1024];
                int len = -1;
                while ((len = inputStream.read(cache)) != -1) {
                    output.write(cache, 0, len);
                }
                inputStream.close();
                output.write(end.getBytes());
                // The extra "--" after the boundary marks the last part, telling the server that
                // no more parts follow.
                output.write((prefix + newName + prefix + end).getBytes());
                output.flush();
                output.close();

                // Reading the response code completes the request and blocks until the server
                // answers, within the 10-second read timeout.
                resCode = httpsConn.getResponseCode();
                if (resCode == httpsConn.HTTP_OK) {
                    InputStream responseStream = httpsConn.getInputStream();
                    StringBuilder responseSb = new StringBuilder();
                    byte[] buf = new byte[200];
                    // Drains the response stream; the collected text is only built up locally.
                    while (responseStream.read(buf) != -1) {
                        String chunk = new String(buf);
                        responseSb.append(chunk);
                    }
                    new StringBuilder("upload response : ").append(responseSb.toString());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            e.getMessage();
        }
        return resCode;
    }

}
