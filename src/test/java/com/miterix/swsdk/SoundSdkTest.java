/*
 * Drives the sound SDK through its listener and checks decoded codes, errors, resource updates and
 * log uploads. Each test starts the stub resolve, resource and log servers and grants fine
 * location. Start and stop each run on a new thread that is joined before returning. The listener
 * sorts each result into successes or errors by whether its SoundData carries a non-empty error
 * code. SoundDecoder.feed and feedError inject what the decoder heard, and waitFor drains the
 * Robolectric main looper while polling, so work the SDK posts there can run.
 */
package com.miterix.swsdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.miterix.swsdk.bean.SoundData;
import com.miterix.swsdk.decoder.SoundDecoder;
import com.miterix.swsdk.utils.ResolveManager;
import com.miterix.swsdk.utils.SharedPrefsHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipInputStream;

import stubserver.LogServer;
import stubserver.ResolveServer;
import stubserver.ResourceServer;

/**
 * The page's startSoundSDK / stopSoundSDK, driven as ThirdPartyPlugin drives the SDK: listener and
 * start on a worker thread, results split into success and error by the error code.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SoundSdkTest {
    /**
     * Filled from the listener; the test reads them only after waitFor has seen the expected size.
     */
    private final List<String> successes = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    /**
     * Counts onUpdateResFinish calls; both resource tests wait for two before checking the
     * installed version.
     */
    private int updates;

    @Before
    public void setUp() throws Exception {
        ResolveServer.start();
        ResourceServer.start();
        LogServer.start();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() throws Exception {
        // Stops the singleton SDK after every test, so one test's running state does not carry
        // into the next.
        stopLikeThePage();
    }

    @Test
    public void heardCodesReachThePageAndRepeatsWithinItvAreDropped() throws Exception {
        // code1 resolves to a URL with itv 5, so a second hearing soon after must be dropped;
        // code2 resolves to a file path.
        ResolveServer.hold("code1", "{\"type\":\"url\",\"content\":\"https://bus.example/line?id=3\",\"rid\":\"r1\",\"itv\":5,\"flg\":2}");
        ResolveServer.hold("code2", "{\"type\":\"file\",\"file\":\"/stop.txt\",\"rid\":\"r2\"}");
        startLikeThePage();

        SoundDecoder.feed("code1", new byte[]{1, 2}, "oifi1");
        waitFor(() -> successes.size() == 1);
        assertTrue(successes.get(0), successes.get(0).contains("\"rid\":\"r1\""));
        // Besides the rid, the page data must carry both marker parameters, here r1 and the app
        // package, in the URL.
        assertTrue(successes.get(0), successes.get(0).contains("__soundbusts__=r1"));
        assertTrue(successes.get(0), successes.get(0).contains("__soundbusapp__=com.haining.busapp"));

        SoundDecoder.feed("code1", new byte[]{1, 2}, "oifi1");
        // Read right after the repeat feed: resolving still false shows no resolve request was
        // started for it.
        assertFalse("a repeat within itv goes to no server", ResolveManager.getInstance().resolving);
        SoundDecoder.feed("code2", new byte[]{3}, "oifi2");
        waitFor(() -> successes.size() == 2);
        assertTrue(successes.get(1), successes.get(1).contains("\"type\":\"file\""));
        // The server's path "/stop.txt" is joined after the docs folder's own trailing slash,
        // giving the double slash at the end.
        assertTrue(successes.get(1), new JSONObject(successes.get(1)).getString("file").endsWith("/docs//stop.txt"));

        // A decoder error reaches the page as a JSON object holding only errcode, and must not add
        // a success.
        SoundDecoder.feedError("SDK_RECORD_ERR");
        waitFor(() -> errors.size() == 1);
        assertEquals("{\"errcode\":\"SDK_RECORD_ERR\"}", errors.get(0));
        assertEquals(2, successes.size());
    }

    @Test
    public void unknownCodeAndMissingLocationPermissionReachThePageAsErrors() throws Exception {
        // Revokes the permission that setUp granted, so a code the server knows fails with the
        // permission error.
        shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ResolveServer.hold("code3", "{\"type\":\"url\",\"content\":\"https://bus.example/\",\"rid\":\"r3\",\"flg\":2}");
        startLikeThePage();

        // "nocode" is not held by the stub resolve server, so it must come back as
        // SDK_CODE_NOT_FOUND.
        SoundDecoder.feed("nocode", new byte[]{9}, "oifi9");
        waitFor(() -> errors.size() == 1);
        assertTrue(errors.get(0), errors.get(0).contains("SDK_CODE_NOT_FOUND"));

        SoundDecoder.feed("code3", new byte[]{3}, "oifi3");
        waitFor(() -> errors.size() == 2);
        assertTrue(errors.get(1), errors.get(1).contains("SDK_LACK_LOCATION_PERMISSION"));
    }

    @Test
    public void newerPackageOnTheServerIsInstalled() throws Exception {
        // Publishes version 2, so the SDK must download and install it in place of the version 1
        // it starts with.
        ResourceServer.publish(2);
        startLikeThePage();

        waitFor(() -> updates == 2);
        assertEquals(2, SharedPrefsHelper.getCurVersion());
        assertTrue(new File(SharedPrefsHelper.getCurResPath(), "docs/v2.txt").exists());
        // Besides the new docs file, the install must leave an "r" entry in the app's files
        // directory.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "r").exists());
    }

    @Test
    public void noNewerPackageKeepsTheAssetOne() throws Exception {
        ResourceServer.publish(1);
        startLikeThePage();

        waitFor(() -> updates == 2);
        assertEquals(1, SharedPrefsHelper.getCurVersion());
        // Only the /res check was requested; with version 1 published no package download follows.
        assertEquals("[/res]", ResourceServer.requests.toString());
    }

    @Test
    public void logsAreUploadedOnceADay() throws Exception {
        ResolveServer.hold("code1", "{\"type\":\"url\",\"content\":\"https://bus.example/\",\"rid\":\"r1\",\"flg\":0}");
        startLikeThePage();
        SoundDecoder.feed("code1", new byte[]{1}, "oifi1");
        waitFor(() -> successes.size() == 1);
        // Stopping ends the session whose log holds the code1 row; the next start is expected to
        // upload it.
        stopLikeThePage();
        Thread.sleep(1100); // log files are named to the second

        startLikeThePage();
        // Waits for both an upload and a changed last-upload time, so the stored time is set
        // before the upload is inspected.
        waitFor(() -> !LogServer.uploads.isEmpty()
                && !"20000101000000".equals(SharedPrefsHelper.getString("SoundSdkLog", "last_upload_log_time", "20000101000000")));
        assertEquals(1, LogServer.uploads.size());
        String name = LogServer.uploads.keySet().iterator().next();
        assertTrue(name, name.matches("SoundLog_\\d{14}\\.zip"));
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(LogServer.uploads.get(name)));
        zip.getNextEntry();
        String log = new String(zip.readAllBytes(), "UTF-8");
        // The last row of the log is the type and rid of the resolved code, pipe-separated after a
        // CRLF.
        assertTrue(log, log.endsWith("\r\nurl|r1||||"));
        // After upload the zip must no longer exist in the app's SonicLog folder.
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "SonicLog/" + name).exists());

        // Second session on the same day: a new log is written, but the next start must not upload
        // again.
        SoundDecoder.feed("code1", new byte[]{1}, "oifi2");
        waitFor(() -> successes.size() == 2);
        stopLikeThePage();
        Thread.sleep(1100);
        startLikeThePage();
        // Gives any upload half a second and flushes the main looper before counting; the count
        // must still be one.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, LogServer.uploads.size());
    }

    private void startLikeThePage() throws InterruptedException {
        // join makes the listener set and start complete before the test feeds any code, and keeps
        // these calls off the test thread.
        Thread page = new Thread(() -> {
            SoundSdk sdk = SoundSdk.getInstance();
            sdk.setSoundListener(new SoundSdk.onSoundListener() {
                @Override
                public void onReceive(String data, SoundData soundData) {
                    // A null or empty error code counts as success; any other value sends the data
                    // to errors.
                    if (soundData.getErrCode() != null && !soundData.getErrCode().equals("")) {
                        errors.add(data);
                    } else {
                        successes.add(data);
                    }
                }

                @Override
                public void onUpdateResFinish() {
                    updates++;
                }
            });
            sdk.start();
        });
        page.start();
        page.join();
    }

    private static void stopLikeThePage() throws InterruptedException {
        Thread page = new Thread(() -> SoundSdk.getInstance().stop());
        page.start();
        page.join();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Ten-second deadline; each pass idles the main looper, then sleeps 20 ms before checking
        // again.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Idles once more after the loop, so work posted during the last sleep runs, then fails
        // with "timed out" if the condition still does not hold.
        shadowOf(getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
