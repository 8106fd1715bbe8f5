/*
 * Draws a vertical station-to-station route: a top circle and a bottom circle centred
 * horizontally, joined by a line between their facing edges that is dashed unless isLineSolid is
 * set, with optional text near each circle centre. All sizes and colours are read once from XML
 * attributes when the view is constructed. onDraw takes the current size, then drawLine paints
 * everything with one shared Paint that it resets partway through.
 */
package com.torvivo.direct_vehicle.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.torvivo.direct_vehicle.R;

/**
 * 自定义车站历史路线
 */
public class StationLineView extends View {
	
	public StationLineView(Context context) {
		super(context);
		init(null);
	}
	
	public StationLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public StationLineView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}
	
	/**
	 * Shared by every draw step: drawLine changes its style, width, colour and path effect, then
	 * resets it before drawing text.
	 */
	private Paint paint;
	
	private float density;
	private float topSize;
	private float roundLineWidth;
	
	private float bottomSize;
	
	private float marTop;
	private float marBottom;
	
	private int topColor;
	private int bottomColor;
	
	private float solidLine;
	private float blankLine;
	private int lineColor;
	
	private String topText;
	private float topTextSize;
	
	private String bottomText;
	private float bottomTextSize;
	
	private float lineWidth;
	
	private float width;
	private float height;
	
	private boolean isSolid;
	private boolean isLineSolid;
	
	private int topTextColor;
	private int bottomTextColor;
	
	/**
	 * 进行view初始化,获取属性值和画笔对象
	 * @param attrs 属性值,可为Null
	 */
	private void init(AttributeSet attrs){
		
		density = getContext().getResources().getDisplayMetrics().density;
		
		// When built from code with no attrs, initAttrs leaves every field at zero, null or false,
		// so both circles get radius 0 and no text is drawn.
		initAttrs(attrs);
		
		paint = new Paint();
		
		initPaint();
	}

	private void initPaint() {
		paint.reset();
		paint.setAntiAlias(true);
		paint.setDither(true);
		
	}

	/**
	 * 初始化各种属性值
	 * @param attrs 属性值
	 */
	private void initAttrs(AttributeSet attrs){
		if(attrs != null){
			
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.StationLineView);
			
			// getDimension returns the fallback unchanged, so these defaults are raw pixels, not
			// dp.
			topSize = typedArray.getDimension(R.styleable.StationLineView_topSize,10);
			roundLineWidth = typedArray.getDimension(R.styleable.StationLineView_roundLineWidth,1);
			topColor = typedArray.getColor(R.styleable.StationLineView_topColor,Color.BLACK);
			
			bottomSize = typedArray.getDimension(R.styleable.StationLineView_bottomSize,10);
			bottomColor = typedArray.getColor(R.styleable.StationLineView_bottomColor,Color.BLACK);
			
			marTop = typedArray.getDimension(R.styleable.StationLineView_marTop,5);
			marBottom = typedArray.getDimension(R.styleable.StationLineView_marBottom,5);
			
			solidLine = typedArray.getDimension(R.styleable.StationLineView_solidLine,5);
			blankLine = typedArray.getDimension(R.styleable.StationLineView_blankLine,3);
			lineColor = typedArray.getColor(R.styleable.StationLineView_lineColor,Color.BLACK);
			
			topTextSize = typedArray.getDimension(R.styleable.StationLineView_topTextSize,12);
			bottomTextSize = typedArray.getDimension(R.styleable.StationLineView_bottomTextSize,12);
			lineWidth = typedArray.getDimension(R.styleable.StationLineView_lineWidth,1);
			
			topText = typedArray.getString(R.styleable.StationLineView_topText);
			bottomText = typedArray.getString(R.styleable.StationLineView_bottomText);
			
			isSolid = typedArray.getBoolean(R.styleable.StationLineView_isSolid,false);
			isLineSolid = typedArray.getBoolean(R.styleable.StationLineView_isLineSolid,false);
			
			topTextColor = typedArray.getColor(R.styleable.StationLineView_topTextColor,Color.BLACK);
			bottomTextColor = typedArray.getColor(R.styleable.StationLineView_bottomTextColor,Color.BLACK);
			
			typedArray.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Read on each draw so a resized view lays out against its current bounds.
		width = getWidth();
		height = getHeight();
		
		drawLine(canvas);
		
		super.onDraw(canvas);
	}

	private void drawLine(Canvas canvas) {
			
		// When isSolid is set, the paint keeps its default fill style, so the circles are filled
		// and roundLineWidth is not applied to them.
		if(!isSolid){
			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth(roundLineWidth);
		}
		
		paint.setColor(topColor);
		// The circle sits marTop below the top edge: with marTop 5 and topSize 10, its centre is
		// at y 15 and its lower edge at y 25.
		canvas.drawCircle(width / 2, marTop + topSize, topSize, paint);
		
		paint.setColor(bottomColor);
		// Mirrors the top circle: with height 200, bottomSize 10 and marBottom 5, the centre is at
		// y 185 and the upper edge at y 175.
		canvas.drawCircle(width / 2, height - bottomSize - marBottom, bottomSize, paint);
		
		if(!isLineSolid){
			// The dash pattern alternates a solidLine length drawn with a blankLine gap; the phase
			// of 10 shifts where along that pattern the dashes start.
			PathEffect effect = new DashPathEffect(new float[]{solidLine, blankLine}, 10);
			paint.setPathEffect(effect);
		}
		paint.setStrokeWidth(lineWidth);
		paint.setColor(lineColor);
		// Runs between the facing circle edges (25 to 175 in the example above), so the line never
		// enters either circle.
		canvas.drawLine(width / 2, marTop + (topSize * 2), width / 2, height - marBottom -(bottomSize * 2), paint);
		
		// Clears the stroke style and the dash effect, so the text is drawn filled and undashed.
		paint.reset();
		paint.setTextSize(topTextSize);
		paint.setColor(topTextColor);
		// 文字属性可能未设置
		if(topText != null){
			// Offsetting x by half the text size and y by a third of it places the baseline
			// relative to the circle centre without measuring the string itself.
			canvas.drawText(topText, width / 2 - topTextSize / 2, marTop + topSize + topTextSize / 3, paint);
		}
		
		paint.setTextSize(bottomTextSize);
		paint.setColor(bottomTextColor);
		if(bottomText != null){
			canvas.drawText(bottomText, width / 2 - bottomTextSize / 2, height - marBottom - bottomSize + bottomTextSize / 3, paint);
		}
	}
}
