/*
 * Draws an arc like Circle but starts as a full 360-degree ring with a 5-pixel stroke, fitting a
 * square box that onMeasure derives from the width of a LinearLayout parent.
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

public class CircleView extends View {

	private float angle;
	private int strokeWidth = 5;
	private int size = 300;
	private int color = Color.GRAY;
	private RectF bounds;
	private final Paint paint;

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		color = context.getResources().getColor(R.color.colorPrimaryDark);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(color);
		angle = 360f;
	}

	public float getAngle() {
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
		// Starting at the left point, the default 360 sweep closes the ring. Smaller angles leave
		// a gap just before the left point.
		canvas.drawArc(bounds, 180f, angle, false, paint);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The parent must be a LinearLayout or this cast throws. bounds stays unset while either
		// parent size is zero.
		int viewWidth = ((LinearLayout) getParent()).getMeasuredWidth();
		int viewHeight = ((LinearLayout) getParent()).getMeasuredHeight();
		if (viewWidth * viewHeight == 0) {
			return;
		}

		ViewGroup.LayoutParams params = getLayoutParams();
		// A 400-pixel-wide parent with stroke 5 gives size 390 and bounds from 5 to 395 on both
		// axes, whatever the height.
		size = viewWidth - 2 * strokeWidth;
		params.width = viewWidth;
		params.height = viewHeight;
		bounds = new RectF(strokeWidth, strokeWidth, strokeWidth + size, strokeWidth + size);
	}

	/**
	 * Only stores the value, and nothing here redraws the view.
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
