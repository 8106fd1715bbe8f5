/*
 * Drives the barcode scanner plug-in through a test page under Robolectric. A scan call starts the
 * capture activity for a result. The test feeds that activity camera preview frames, then hands
 * its result back to the page activity so the pending call answers. Answers are strings that start
 * with "OK " or "ERROR " and carry the payload after it. frame builds input images as preview
 * buffers. decode reads the base64 PNG that an encode call returns and reduces it to text plus
 * width, so one string comparison checks both.
 */
package com.torvivo.busapp.framework.cordova.barcodescanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torvivo.busapp.framework.fragment.RunningPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerTest {

    /** A camera preview frame (NV21) showing a QR code of the text. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The code is encoded square, height by height, so it fits in the left part of any frame
        // at least as wide as it is tall.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height, height);
        byte[] data = new byte[width * height * 3 / 2];
        // Fills everything with 128, which leaves the chroma bytes neutral (grey). The loop below
        // then overwrites only the luma plane.
        Arrays.fill(data, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Dark modules get luma 0 and everything else 255. Because x < height is tested
                // first, columns past the square matrix are never read from it and stay white.
                data[y * width + x] = x < height && qr.get(x, y) ? 0 : (byte) 255;
            }
        }
        return data;
    }

    /**
     * Returns the decoded text, then "@", then the bitmap width. For example, "卡号6217@200" proves
     * both the content and the requested size.
     */
    private static String decode(String base64Png) throws Exception {
        byte[] png = Base64.decode(base64Png, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The ARGB pixels are binarised before ZXing searches them for any supported code, so a
        // wrong width or a blurred image fails here.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText() + "@" + bitmap.getWidth();
    }

    @Test
    public void scanOpensTheScanScreenWhichAnswersTheCodeOrTheCancel() throws Exception {
        RunningPage app = new RunningPage();
        RunningPage.Call scan = app.exec("BarcodeScanner", "scanQRCode");
        ShadowActivity.IntentForResult request = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(),
                app.activity.getPackageManager().resolveActivity(request.intent, 0).activityInfo.name);

        ActivityController<CaptureActivity> capture = Robolectric.buildActivity(CaptureActivity.class, new Intent(request.intent)).setup();
        Camera camera = capture.get().camera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An all-zero buffer contains no code. The capture activity must ignore it and keep the
        // camera running; only the next frame sets RESULT_OK.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        shadowOf(camera).invokePreviewCallback(frame("BUS:12-3", size.width, size.height));
        assertEquals(Activity.RESULT_OK, shadowOf(capture.get()).getResultCode());
        // Robolectric does not pass results between activities by itself, so the capture's result
        // intent is delivered to the page activity by hand.
        shadowOf(app.activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(capture.get()).getResultIntent());
        assertEquals("OK BUS:12-3", scan.answer());

        RunningPage.Call cancelled = app.exec("BarcodeScanner", "scanQRCode");
        request = shadowOf(app.activity).getNextStartedActivityForResult();
        // A canceled result with no data answers USER_CANCEL.
        shadowOf(app.activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals("ERROR {\"code\":\"USER_CANCEL\",\"msg\":\"用户取消\"}", cancelled.answer());

        RunningPage.Call failed = app.exec("BarcodeScanner", "scanQRCode");
        request = shadowOf(app.activity).getNextStartedActivityForResult();
        // RESULT_FIRST_USER is neither OK nor canceled, and it answers SCAN_FAILURE even with an
        // empty intent.
        shadowOf(app.activity).receiveResult(request.intent, Activity.RESULT_FIRST_USER, new Intent());
        assertEquals("ERROR {\"code\":\"SCAN_FAILURE\",\"msg\":\"扫码失败\"}", failed.answer());
    }

    @Test
    public void encodeMakesAQrImageOfTheGivenWidth() throws Exception {
        RunningPage app = new RunningPage();
        // A width argument of 0 yields a 330-pixel-wide image, as the "@330" suffix shows.
        // substring(3) drops the "OK " prefix before base64 decoding.
        assertEquals("https://bus.example/c/7@330", decode(app.exec("BarcodeScanner", "encodeQRCode", "https://bus.example/c/7", 0).answer().substring(3)));
        // The extended call takes a width of 200 and is honoured exactly. Non-ASCII text survives
        // encoding and decoding.
        assertEquals("卡号6217@200", decode(app.exec("BarcodeScanner", "exencodeQRCode", "卡号6217", 200, 4).answer().substring(3)));
        // Empty text cannot be encoded and answers SYSTEM_ERROR instead of an image.
        assertEquals("ERROR {\"code\":\"SYSTEM_ERROR\",\"msg\":\"系统错误\"}", app.exec("BarcodeScanner", "encodeQRCode", "", 100).answer());
    }
}
