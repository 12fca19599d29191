package com.android.flipViewAds;

import android.graphics.Canvas;

/**
 * The effect a FlipView shows when the user pulls past its first or last page.
 */
public interface EdgeEffect {

	/**
	 * Takes a flip position past minRange or maxRange and returns the position to show.
	 */
	float onPull(float position, float minRange, float maxRange);

	void reset();

	/** Returns true while the effect needs another frame. */
	boolean draw(Canvas canvas);

	float getDistance();
}
