/*
 * Uploads local image files through the OSS plug-in to a stub storage server for one endpoint
 * host. Each object is expected at "/bucket/remotePath". upload answers OK before the object is
 * stored, so the test polls with RunningPage.await until the stub holds it. An image path that
 * does not exist stores nothing.
 */
package com.torvivo.busapp.framework.cordova.oss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torvivo.busapp.framework.fragment.RunningPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.nio.file.Files;

import stubserver.OssServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AliOSSPluginTest {

    @Test
    public void uploadPutsTheImagesUnderTheRemotePathOfTheConfiguredEndpoint() throws Exception {
        // The stub host is started before the page is created.
        OssServer.start("oss.busapp.example");
        RunningPage app = new RunningPage();
        File first = new File(app.activity.getCacheDir(), "a.jpg");
        File second = new File(app.activity.getCacheDir(), "b.jpg");
        Files.write(first.toPath(), new byte[]{1, 2, 3});
        Files.write(second.toPath(), new byte[]{4, 5, 6, 7});

        // The answer arrives before the upload finishes, so it only shows that the call was
        // accepted.
        assertEquals("OK OK", app.exec("AliOSSPlugin", "upload",
                "{\"bucket\":\"busapp-img\",\"remotePath\":\"feedback/1.jpg\",\"images\":[\"" + first.getPath() + "\"]}").answer());
        assertTrue(RunningPage.await(() -> OssServer.object("oss.busapp.example", "/busapp-img/feedback/1.jpg") != null));
        // Stored bytes must equal the file exactly, here the three bytes 1, 2, 3.
        assertArrayEquals(new byte[]{1, 2, 3}, OssServer.object("oss.busapp.example", "/busapp-img/feedback/1.jpg"));

        // a missing image uploads nothing
        app.exec("AliOSSPlugin", "upload", "{\"bucket\":\"busapp-img\",\"remotePath\":\"feedback/2.jpg\",\"images\":[\"/no/such.jpg\"]}");
        // A valid upload is sent after the missing-file one, so that seeing feedback/3.jpg stored
        // gives the earlier call time to run.
        app.exec("AliOSSPlugin", "upload", "{\"bucket\":\"busapp-img\",\"remotePath\":\"feedback/3.jpg\",\"images\":[\"" + second.getPath() + "\"]}");
        assertTrue(RunningPage.await(() -> OssServer.object("oss.busapp.example", "/busapp-img/feedback/3.jpg") != null));
        // Checked only after 3.jpg arrived. The missing image produced no object under
        // feedback/2.jpg.
        assertNull(OssServer.object("oss.busapp.example", "/busapp-img/feedback/2.jpg"));
    }
}
