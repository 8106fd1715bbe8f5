/*
 * Renders text as a square QR code and returns it as a Base64 PNG string. The ZXing writer builds
 * a bit matrix with UTF-8 content and the requested quiet zone, each module becomes an opaque
 * black or white ARGB pixel, and the bitmap is PNG-compressed in memory and Base64-encoded without
 * line breaks.
 */
package com.torvivo.busapp.framework.cordova.barcodescanner.decoding;

import android.graphics.Bitmap;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class EncodingHandler {
    /**
     * Opaque ARGB colours for set and unset modules.
     */
    private static final int BLACK = 0xff000000;
    private static final int WHITE = 0xffffffff;

    /**
     * @param data       二维码内容
     * @param width      图片边长(像素)
     * @param whiteWidth 四周空白(二维码模块数)
     * @return Base64 编码的 PNG 图片
     */
    public static String createQRCodeEx(String data, int width, int whiteWidth) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, whiteWidth);
        // The matrix can come out larger than width when the code needs more modules, so the sizes
        // below are read from the matrix.
        BitMatrix matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, width, width, hints);
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Row-major layout: with w = 200, the pixel at x = 3, y = 2 is at index 2 * 200 +
                // 3 = 403.
                pixels[y * w + x] = matrix.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
