/*
 * Shows a bitmap stretched into a rectangle and crops the part of it that lies under a fixed
 * frame, after the user drags it with one finger or pinch-zooms it with two. setBitmap or
 * setBmpPath, and setCropRect, must be called before measuring, because onMeasure builds the image
 * rect mBmpBound and the frame mBorderBound only when a bitmap exists. The touch handlers move and
 * resize mBmpBound while keeping it over the frame, and onDraw paints the bitmap into it.
 * getCroppedImage maps that state back to pixels and scales the result by quality percent.
 */
package com.example.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.camera.uitls.CameraParamUtil;

public class CropPhotoView extends View {
    /**
     * The image rect starts 20px below the top, flush with the left edge.
     */
    private static final float BMP_TOP = 20;
    private static final float BMP_LEFT = 0;
    private float mViewWidth;
    private float mViewHeight;
    /**
     * Output size as a percent; 50 halves each side of the cropped result.
     */
    private int quality;
    /**
     * Displayed image size, kept in step with mBmpBound; onPicMove uses it to rebuild the opposite
     * edge when it clamps one.
     */
    private float mBmpWidth;
    private float mBmpHeight;
    private PointF mLastPoint = new PointF();
    /**
     * Finger distance at the previous pinch step; its ratio to the current distance gives the zoom
     * factor.
     */
    private float mLastDistance;
    private RectF mBmpBound;     //bmp的边界
    private RectF mBorderBound;  //边框区域的边界
    private Paint mBmpPaint;
    private float mBorderWidth;
    private float mBorderHeight;
    private Bitmap mBitmap;
    private Matrix bitmapMatrix;
    /**
     * 1 means drag and 2 means pinch; set on the down events and read on move.
     */
    private int touchNum = 1;
    private int mWebWidth;     //裁剪框的宽度
    private int mWebHeight;    //裁剪框的高度
    private Context context;

    public CropPhotoView(Context context) {
        super(context);
    }


    public CropPhotoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CropPhotoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mViewWidth = MeasureSpec.getSize(widthMeasureSpec);
        mViewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Rects are rebuilt on every measure pass, which resets any drag or zoom.
        if (mBitmap != null) {
            setRects();   //设置各个边框
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void init() {
        bitmapMatrix = new Matrix();
        mBmpPaint = new Paint();
        mBmpPaint.setAntiAlias(true);
        mBmpPaint.setFilterBitmap(true);
    }

    public void setBmpPath(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        setBitmap(bitmap);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /**
     * 设置裁图的宽动高
     */
    public void setCropRect(int webWidth, int webHeight, int quality) {
        this.mWebWidth = webWidth;
        this.mWebHeight = webHeight;
        this.quality = quality;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            // A null source rect draws the whole bitmap scaled into mBmpBound, so its aspect
            // follows the rect.
            canvas.drawBitmap(mBitmap, null, mBmpBound, mBmpPaint);
        }
    }


    private void setRects() {
        //设置选中图片的边界
        mBmpBound = new RectF();
        mBmpBound.left = BMP_LEFT;
        mBmpBound.top = BMP_TOP;
        mBmpBound.right = mBmpBound.left + mViewWidth;
        // A 1080x1920 view gives a bound of (0,20)-(1080,1940).
        mBmpBound.bottom = mBmpBound.top + mViewHeight;
        //边框的边界
        mBorderBound = new RectF();
        // The frame is centred horizontally. For a view 1080 wide and a frame 800 wide, left is
        // 140 and right is 940.
        mBorderBound.left = (mViewWidth - mWebWidth) / 2f;
        mBorderBound.top = CameraParamUtil.dp2px(context, 114);//边框距顶部的高度
        mBorderBound.right = mBorderBound.left + mWebWidth;
        mBorderBound.bottom = mBorderBound.top + mWebHeight;
        getBmpEdgeLength();     //获取bmp边框长短
        getBorderEdgeLength();  //获取边框长短
        invalidate();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchNum = 1;
                setLastPosition(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch starts only when the fingers are more than 10px apart, which keeps the
                // divisor in onPicScale from being tiny. Otherwise the gesture stays a drag.
                if (getDistance(event) > 10f) {
                    touchNum = 2;
                    setLastDistance(getDistance(event));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //单指
                if (touchNum == 1) {
                    onPicMove(event.getX(), event.getY());
                    setLastPosition(event);
                } else if (touchNum == 2) {
                    //两只
                    if (event.getPointerCount() >= 2 && (getDistance(event) > 10f)) {
                        onPicScale(getDistance(event));
                        setLastDistance(getDistance(event));
                    }
                }
                break;
        }
        return true;
    }

    /**
     * picture的缩放
     *
     * @param currentDistance 当前距离
     */
    private void onPicScale(float currentDistance) {
        // Scaling is anchored at the top-left. A distance going from 200 to 220 gives 1.1, so
        // 1000x1800 becomes 1100x1980.
        float factor = currentDistance / mLastDistance;
        mBmpWidth = mBmpWidth * factor;
        mBmpHeight = mBmpHeight * factor;
        //不能超过视图的两倍大小
        if (mBmpWidth > mViewWidth * 2) {
            mBmpWidth = mViewWidth * 2;
            mBmpHeight = mViewHeight * 2;
        }
        //不能小于边框大小
        if (mBmpBound.left + mBmpWidth < mBorderBound.right) {
            mBmpWidth = mBmpBound.right - mBmpBound.left;
            mBmpHeight = mBmpBound.bottom - mBmpBound.top;
        }
        mBmpBound.right = mBmpBound.left + mBmpWidth;
        mBmpBound.bottom = mBmpBound.top + mBmpHeight;
        invalidate();
    }

    /**
     * picture的移动
     *
     * @param x 移动到x
     * @param y 移动到y
     */
    private void onPicMove(float x, float y) {
        float dx = x - mLastPoint.x;
        float dy = y - mLastPoint.y;
        mBmpBound.left = mBmpBound.left + dx;
        mBmpBound.top = mBmpBound.top + dy;
        mBmpBound.right = mBmpBound.right + dx;
        mBmpBound.bottom = mBmpBound.bottom + dy;
        // Each edge is clamped so the image keeps covering the frame without changing its size.
        // For example, a left edge dragged to 160 past a frame left of 140 snaps back to 140.
        if (mBorderBound.left < mBmpBound.left) {
            mBmpBound.left = mBorderBound.left;
            mBmpBound.right = mBmpBound.left + mBmpWidth;
        }
        if (mBorderBound.top < mBmpBound.top) {
            mBmpBound.top = mBorderBound.top;
            mBmpBound.bottom = mBmpBound.top + mBmpHeight;
        }
        if (mBorderBound.right > mBmpBound.right) {
            mBmpBound.right = mBorderBound.right;
            mBmpBound.left = mBmpBound.right - mBmpWidth;
        }
        if (mBorderBound.bottom > mBmpBound.bottom) {
            mBmpBound.bottom = mBorderBound.bottom;
            mBmpBound.top = mBmpBound.bottom - mBmpHeight;
        }
        invalidate();
    }

    /**
     * 设置Event事件的上一个点的位置
     *
     * @param event
     */
    private void setLastPosition(MotionEvent event) {
        mLastPoint.x = event.getX();
        mLastPoint.y = event.getY();
    }

    /**
     * 记录距离
     *
     * @param distance
     */
    private void setLastDistance(float distance) {
        mLastDistance = distance;
    }

    /**
     * 获取边框大小
     */
    private void getBorderEdgeLength() {
        mBorderWidth = mBorderBound.width();
        mBorderHeight = mBorderBound.height();
    }

    /**
     * 获取图片大小
     */
    private void getBmpEdgeLength() {
        //bitmap的显示宽高
        mBmpWidth = mBmpBound.width();
        mBmpHeight = mBmpBound.height();
    }

    private Bitmap mBitmapCopy;

    /**
     * 获取裁剪后的图片
     *
     * @return 裁剪过的Bitmap
     */
    public Bitmap getCroppedImage() {
        //根据滑动后的图片的大小为mBitmapCopy重新创建了宽高,并初始化了mBitmapCopy
        mBitmapCopy = Bitmap.createScaledBitmap(mBitmap, (int) mBmpWidth, (int) mBmpHeight, false);
        //边框相对于图片的起始位置
        int startX = (int) (mBorderBound.left - mBmpBound.left);
        int startY = (int) (mBorderBound.top - mBmpBound.top);
        //实际裁剪的宽高
        int getWidth = (int) mBorderWidth;
        int getHeight = (int) mBorderHeight;
        //裁剪区域未超出图片时才裁剪并压缩
        if (startY + getHeight <= mBitmapCopy.getHeight() && startX + getWidth <= mBitmapCopy.getWidth()) {
            mBitmapCopy = Bitmap.createBitmap(mBitmapCopy, startX, startY, getWidth, getHeight);
            // A frame of 800x600 at quality 50 gives 400x300; integer division truncates.
            mBitmapCopy = Bitmap.createScaledBitmap(mBitmapCopy, getWidth * quality / 100, getHeight * quality / 100, false);
        }
        return mBitmapCopy;
    }

    /**
     * 获取两手指间的距离
     *
     * @param event
     * @return
     */
    private float getDistance(MotionEvent event) {
        // Only pointer indices 0 and 1 are read, so the event must carry at least two pointers.
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }


}
