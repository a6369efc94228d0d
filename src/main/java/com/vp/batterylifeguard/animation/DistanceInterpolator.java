/*
 * Maps animation progress to its distance from target, so with target 1 progress runs backward.
 */
package com.vp.batterylifeguard.animation;

import android.view.animation.Interpolator;

public class DistanceInterpolator implements Interpolator {
	private float target = 1.0f;
	
	public DistanceInterpolator(float target){
		this.target = target;
	}

	/**
	 * Target 0.5 turns inputs 0, 0.5 and 1 into 0.5, 0 and 0.5.
	 */
	public float getInterpolation(float input) {
		return Math.abs(input - target);
	}

}
