/*
 * Checks that resource loads go through the Cordova resource API's remap-then-open path. Scripts
 * and styles are fetched once from a stub web server and later answered from a cache, while a
 * failed fetch is not kept. load reproduces one web view load on its own thread and reduces it to
 * "mime body", or to the exception text when opening fails.
 */
package com.torvivo.busapp.framework.cordova.intercept;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.torvivo.busapp.framework.fragment.RunningPage;

import org.apache.cordova.CordovaResourceApi;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.io.IOException;
import java.io.InputStream;

import stubserver.WebResourceServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ResoucesCacheInterceptTest {

    /** Loads the url as the web view does, off the main thread: remapped, then opened. */
    private static String load(CordovaResourceApi api, String url) throws Exception {
        String[] loaded = new String[1];
        Thread thread = new Thread(() -> {
            try {
                CordovaResourceApi.OpenForReadResult result = api.openForRead(api.remapUri(Uri.parse(url)));
                try (InputStream in = result.inputStream) {
                    loaded[0] = result.mimeType + " " + new String(in.readAllBytes(), "UTF-8");
                }
            } catch (IOException e) {
                loaded[0] = e.toString();
            }
        });
        thread.start();
        thread.join();
        return loaded[0];
    }

    @Test
    public void whitelistedScriptsAreFetchedOnceAndThenServedFromTheCache() throws Exception {
        WebResourceServer.clear();
        WebResourceServer.start();
        WebResourceServer.put("/lib/app.js", "application/javascript", "var v = 1;");
        WebResourceServer.put("/lib/app.css", "text/css", "body{}");
        RunningPage app = new RunningPage();
        CordovaResourceApi api = app.resourceApi();

        // The stub serves application/javascript, but the answer reports text/javascript, so the
        // MIME type comes from the interceptor and not from the server.
        assertEquals("text/javascript var v = 1;", load(api, "https://res.busapp.example/lib/app.js"));
        WebResourceServer.put("/lib/app.js", "application/javascript", "var v = 2;");
        // The server now holds "var v = 2;", yet the old body comes back, which shows this load
        // was served from the cache.
        assertEquals("text/javascript var v = 1;", load(api, "https://res.busapp.example/lib/app.js"));
        assertEquals("text/css body{}", load(api, "https://res.busapp.example/lib/app.css"));
        // Only two requests reached the server for three loads, so app.js was fetched exactly
        // once.
        assertEquals("[/lib/app.js, /lib/app.css]", WebResourceServer.REQUESTS.toString());

        // an error answer is not kept: once the script is there (and the second of failing is over) it is fetched
        assertEquals("java.io.IOException: HTTP 404 https://res.busapp.example/lib/new.js", load(api, "https://res.busapp.example/lib/new.js"));
        WebResourceServer.put("/lib/new.js", "application/javascript", "var n = 1;");
        // Waits 1.1 s, just past one second, so the retry falls outside the interval in which a
        // recently failed path is not fetched again.
        Thread.sleep(1100);
        assertEquals("text/javascript var n = 1;", load(api, "https://res.busapp.example/lib/new.js"));
    }
}
