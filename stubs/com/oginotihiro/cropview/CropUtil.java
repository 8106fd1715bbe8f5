// Stand-in for oginotihiro cropview's CropUtil (not served): writes a bitmap, turned by the given
// degrees, to a content or file URI as JPEG.
package com.oginotihiro.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;

import java.io.OutputStream;

public class CropUtil {

    public static void saveOutput(Context context, Uri saveUri, Bitmap bitmap, int degree, int quality) {
        if (bitmap == null) {
            return;
        }
        try {
            OutputStream out = context.getContentResolver().openOutputStream(saveUri);
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true)
                    .compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.close();
        } catch (Exception e) {
            Log.w("CropUtil", "saveOutput " + saveUri + ": " + e);
        }
    }
}
