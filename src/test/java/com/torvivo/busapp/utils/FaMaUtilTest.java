package com.torvivo.busapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.bouncycastle.util.encoders.Base64;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.BusApiServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FaMaUtilTest {

    @BeforeClass
    public static void startServer() {
        BusApiServer.start();
    }

    private static PluginResult rise(String cardNo) throws InterruptedException {
        final AtomicReference<PluginResult> result = new AtomicReference<>();
        FaMaUtil.riseRidingCode(new CallbackContext("1", null) {
            @Override
            public void sendPluginResult(PluginResult pluginResult) {
                result.set(pluginResult);
            }
        }, cardNo, true);
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void withoutDataTheKeyAndIssuerDataAreSignedThenTheCodeIsMadeAndLaterComesAtOnce() throws Exception {
        BusApiServer.clear();
        PluginResult first = rise("31000001");

        assertEquals(PluginResult.Status.OK.ordinal(), first.getStatus());
        byte[] jpeg = Base64.decode(JSON.parseObject(first.getStrMessage()).getString("RIDING_CODE"));
        Bitmap code = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(400, code.getWidth());
        // the key data, then the card-issuer data, each signed by the server
        assertEquals(2, BusApiServer.requests().size());
        assertTrue(BusApiServer.requests().get(0).getString("TOBE_SIGNED_DATA").length() > 0);

        assertEquals(PluginResult.Status.OK.ordinal(), rise("31000001").getStatus());
        assertEquals(2, BusApiServer.requests().size());
    }
}
