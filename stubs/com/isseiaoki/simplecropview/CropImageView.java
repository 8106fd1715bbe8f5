// Stand-in for SimpleCropView (not served): an ImageView whose crop frame is the largest centred
// rectangle of the custom ratio; getCroppedBitmap cuts that rectangle out of the image.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    public enum CropMode { CUSTOM, FREE }

    public enum ShowMode { SHOW_ALWAYS, SHOW_ON_TOUCH, NOT_SHOW }

    private Bitmap bitmap;
    private CropMode cropMode = CropMode.FREE;
    private int ratioX = 1, ratioY = 1;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
    }

    /**
     * This and setHandleShowMode are empty, while SimpleCropView uses them to choose when guide
     * lines and handles show.
     */
    public void setGuideShowMode(ShowMode mode) {
    }

    public void setHandleShowMode(ShowMode mode) {
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    /**
     * In FREE mode this returns the whole bitmap, not a frame the user dragged.
     */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null || cropMode != CropMode.CUSTOM) {
            return bitmap;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if ((long) w * ratioY > (long) h * ratioX) {
            w = h * ratioX / ratioY;
        } else {
            h = w * ratioY / ratioX;
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
    }
}
