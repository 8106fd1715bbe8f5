/*
 * Opens an asset, decodes it to a Bitmap, and wraps it as a NinePatchDrawable when the bitmap
 * carries a valid nine-patch chunk, or as a BitmapDrawable otherwise; the stream is closed in
 * finally in every case.
 */
package com.fenneLin.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.IOException;
import java.io.InputStream;

public class DrawableLoader {
	/**
	 * Decodes a PNG from the assets, as a NinePatchDrawable when it carries a nine-patch chunk.
	 */
	public static Drawable decodeDrawableFromAsset(Context context, String assetName) throws IOException {
		InputStream in = context.getAssets().open(assetName);
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			byte[] chunk = bitmap.getNinePatchChunk();
			if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
				// An empty Rect means no padding, and the asset name is given as the source name.
				return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), assetName);
			}
			return new BitmapDrawable(context.getResources(), bitmap);
		} finally {
			in.close();
		}
	}
}
