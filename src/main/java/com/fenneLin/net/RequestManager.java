/*
 * Lazily created singleton that runs each request on a cached thread pool. It opens an
 * HttpURLConnection with 10-second connect and read timeouts, adds User-Agent and customHeader
 * when they are set, reads the whole body as UTF-8, and then calls onComplete with the session,
 * status, body and attachment.
 */
package com.fenneLin.net;

import com.fenneLin.sdk.AdSdk;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each request on a worker thread and hands the status and body to its callback there.
 */
public class RequestManager {
    private static RequestManager sInstance;
    /**
     * A cached pool starts a thread for each concurrent request and reuses idle threads.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized RequestManager Instance() {
        if (sInstance == null) {
            sInstance = new RequestManager();
        }
        return sInstance;
    }

    public void doMutiAsyncRequest(final HttpRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when the connection fails before a response, so the callback then gets
                // -1 and a null body.
                int status = -1;
                String body = null;
                try {
                    // HttpURLConnection uses GET by default, matching the only HttpMethod.
                    HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    if (AdSdk.userAgent != null) {
                        conn.setRequestProperty("User-Agent", AdSdk.userAgent);
                    }
                    if (request.customHeader != null) {
                        conn.setRequestProperty("customHeader", request.customHeader);
                    }
                    status = conn.getResponseCode();
                    // Statuses of 400 and above are read from the error stream, which can be null;
                    // that is why the loop checks in.
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while (in != null && (n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    // Decodes as UTF-8 whatever charset the response declares.
                    body = out.toString("UTF-8");
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs on the worker thread, so callbacks must post any UI work themselves.
                if (request.callback != null) {
                    request.callback.onComplete(request.session, status, body, request.attachment);
                }
            }
        });
    }
}
