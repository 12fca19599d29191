/*
 * Turns overscroll into a damped rubber-band offset capped at 70 past either bound. It draws
 * nothing, so the effect exists only in the position that onPull returns.
 */
package com.android.flipViewAds;

import android.graphics.Canvas;

public class RubberBandEdgeEffect implements EdgeEffect {

	private float offset, stretch;

	@Override
	public float onPull(float position, float minRange, float maxRange) {

		float delta = (position < minRange ? (position - minRange)
				: (position - maxRange)) - stretch;
		offset += delta;
		// Damping example: an offset of 100 gives a stretch of about 50, so position 1100 with
		// maxRange 1000 returns about 1050.
		stretch = (float) (Math.pow(Math.abs(offset), 0.85f) * Math.signum(offset));

		if (stretch < 0) {
			stretch = Math.max(-70, stretch);
		} else {
			stretch = Math.min(70, stretch);
		}

		return stretch + (stretch < 0 ? minRange : maxRange);
	}

	@Override
	public void reset() {
		offset = stretch = 0;
	}

	@Override
	public boolean draw(Canvas canvas) {
		return false;
	}

	@Override
	public float getDistance() {
		return offset;
	}
}
