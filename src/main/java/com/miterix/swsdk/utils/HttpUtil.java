/*
 * Sends one request to a URL with the given headers and returns the response body as one string,
 * or an empty string on any failure. HTTPS connections get a socket factory from a new TLS
 * context, both timeouts are 3 seconds, and output is enabled before the body is read.
 */
package com.miterix.swsdk.utils;

import android.support.annotation.Nullable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public final class HttpUtil {

    public static String httpRequest(String url, @Nullable Map<String, String> params) {
        BufferedReader reader = null;
        String result = "";
        try {
            URL realUrl = new URL(url);
            URLConnection connection = realUrl.openConnection();
            if (params != null) {
                for (String key : params.keySet()) {
                    // Each map entry becomes a request header; setRequestProperty replaces any
                    // earlier value for the same key.
                    connection.setRequestProperty(key, params.get(key));
                }
            }
            if (connection instanceof HttpsURLConnection) {
                SSLContext context = SSLContext.getInstance("TLS");
                // default key and trust managers, so server certificates are verified
                context.init(null, null, new SecureRandom());
                SSLSocketFactory factory = context.getSocketFactory();
                ((HttpsURLConnection) connection).setSSLSocketFactory(factory);
            }
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            StringBuilder sbuffer = new StringBuilder();
            // Enabling output makes an HttpURLConnection send POST instead of GET.
            connection.setDoOutput(true);
            OutputStreamWriter out = new OutputStreamWriter(
                    connection.getOutputStream());
            // sbuffer never receives content, so the body sent is empty.
            out.write(sbuffer.toString());
            out.flush();
            out.close();
            reader = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));
            StringBuilder builder = new StringBuilder(100);
            String lineString;
            int maxLine = 10;
            int lineCount = 0;
            // readLine drops line terminators, so a body "a\nb" comes back as "ab".
            while ((lineString = reader.readLine()) != null) {
                builder.append(lineString);
                if (++lineCount > maxLine) {
                }
            }
            result = builder != null ? builder.toString() : "";
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        } finally {
            // The writer was already closed after flushing; only the reader needs closing here,
            // including after a failure.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
