/*
 * Animates a Circle's sweep angle from its value at construction toward a target, updating the
 * view each frame.
 */
package com.vp.batterylifeguard.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class AngleAnimation extends Animation {

	public static boolean enabled = false;
	private Circle circle;
	private float startAngle;
	private float endAngle;

	public AngleAnimation(Circle circle, float endAngle) {
		this.startAngle = circle.getAngle();
		this.endAngle = endAngle;
		this.circle = circle;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation transformation) {
		// The angle moves linearly between the ends: from 0 to 270 at interpolatedTime 0.5 gives
		// 135 degrees.
		float degrees = startAngle + ((endAngle - startAngle) * interpolatedTime);
		circle.setAngle(degrees);
		circle.requestLayout();
	}

}
