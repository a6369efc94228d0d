/*
 * Custom view that draws a single arc with a thick stroke, starting at the left of a square box
 * and sweeping clockwise by angle degrees. onMeasure sizes the square from the width of the
 * LinearLayout parent, and AngleAnimation changes the angle over time.
 */
package com.vp.batterylifeguard.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vp.batterysafeguard.R;

public class Circle extends View {
	
	private float angle; 
	private int strokeWidth = 30;
	private int size = 300;
	private int color = Color.GRAY;
	private RectF bounds;
	private final Paint paint;
	
	
	public Circle(Context context, AttributeSet attrs) {
		super(context, attrs);
		color = context.getResources().getColor(R.color.colorPrimaryDark);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor( color );
		angle = 0f;
	}
	
	public float getAngle(){
		return angle;
	}
	
	public int getColor() {
		return color;
	}

	public int getStrokeWidth() {
		return strokeWidth;
	}
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The sweep starts at 180 degrees, the left-most point, and positive angles run clockwise,
		// so an angle of 180 draws the upper half.
		canvas.drawArc(bounds, 180f, angle, false, paint);
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The parent must be a LinearLayout or this cast throws. bounds stays unset until the
		// parent has a nonzero width and height.
		int viewWidth = ((LinearLayout)getParent()).getMeasuredWidth();
		int viewHeight = ((LinearLayout)getParent()).getMeasuredHeight();
		if (viewWidth*viewHeight == 0) {
			return;
		}
		
		ViewGroup.LayoutParams params = getLayoutParams();
		// The box is square and uses only the width: a 400-pixel parent with stroke 30 gives size
		// 340 and bounds from 30 to 370 on both axes.
		size = viewWidth - 2*strokeWidth;
		params.width = viewWidth;
		params.height = viewHeight;
		bounds = new RectF (strokeWidth, strokeWidth, strokeWidth+ size,  strokeWidth+ size  );
	}
	
	/**
	 * Only stores the value; redrawing is left to the caller, as AngleAnimation does with
	 * requestLayout.
	 */
	public void setAngle(float angle) {
		this.angle = angle;
		
	}

	public void setColor(int color) {
		this.paint.setColor(color);
		this.color = color;
		
	}

	/**
	 * The paint changes at once, but bounds keep the old inset until the next measure.
	 */
	public void setStrokeWidth(int strokeWidth) {
		this.paint.setStrokeWidth(strokeWidth);
		this.strokeWidth = strokeWidth;
		
	}

}
