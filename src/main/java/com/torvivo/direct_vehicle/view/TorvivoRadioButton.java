/*
 * Radio button whose compound drawables are all forced to one square size, taken from the custom
 * drawableSize attribute. The constructor reads that size and the four custom drawable attributes.
 * It then passes the drawables through the overridden setCompoundDrawablesWithIntrinsicBounds,
 * which sets each drawable's bounds before handing them to setCompoundDrawables.
 */
package com.torvivo.direct_vehicle.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.torvivo.direct_vehicle.R;

/**
 * 自定义RadioButton,显示的图片可以自定大小
 */
public class TorvivoRadioButton extends RadioButton {

	/**
	 * Edge length in pixels for every compound drawable; it stays 0 when drawableSize is absent
	 * from the XML.
	 */
	private int mDrawableSize;

	public TorvivoRadioButton(Context context) {
		this(context, null);
	}

	public TorvivoRadioButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TorvivoRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		//通过自定义属性拿到宽度高度以及上下左右的图片
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.TorvivoRadioButton);

		int indexCount = array.getIndexCount();
		Drawable drawableTop = null, drawableBottom = null, drawableLeft = null, drawableRight = null;
		// getIndexCount covers only attributes present in the XML, so any side that isn't given
		// keeps a null drawable, and the fallback of 50 below never takes effect.
		for (int i = 0; i < indexCount; i++) {
			int index = array.getIndex(i);
			if (index == R.styleable.TorvivoRadioButton_drawableSize) {
				mDrawableSize = array.getDimensionPixelSize(
						R.styleable.TorvivoRadioButton_drawableSize, 50);
			} else if (index == R.styleable.TorvivoRadioButton_drawableTop) {
				drawableTop = array.getDrawable(index);
			} else if (index == R.styleable.TorvivoRadioButton_drawableBottom) {
				drawableBottom = array.getDrawable(index);
			} else if (index == R.styleable.TorvivoRadioButton_drawableRight) {
				drawableRight = array.getDrawable(index);
			} else if (index == R.styleable.TorvivoRadioButton_drawableLeft) {
				drawableLeft = array.getDrawable(index);
			}
		}
		
		//回收资源
		array.recycle();
		
		// Goes through the override below, so the drawables from XML also receive the square
		// bounds.
		setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop,
				drawableRight, drawableBottom);
	}

	@Override
	public void setCompoundDrawablesWithIntrinsicBounds(Drawable left,
			Drawable top, Drawable right, Drawable bottom) {
		
		//自己改变图片的宽度　在这里面给它改
		if (left != null) {
			left.setBounds(0, 0, mDrawableSize, mDrawableSize);
		}
		if (right != null) {
			right.setBounds(0, 0, mDrawableSize, mDrawableSize);
		}
		if (top != null) {
			top.setBounds(0, 0, mDrawableSize, mDrawableSize);
		}
		if (bottom != null) {
			bottom.setBounds(0, 0, mDrawableSize, mDrawableSize);
		}
		// Unlike the parent's intrinsic-bounds version, setCompoundDrawables keeps the bounds set
		// above, so each non-null drawable appears as a square with sides of mDrawableSize.
		setCompoundDrawables(left, top, right, bottom);
	}

}
