/*
 * Builds the EdgeEffect for an EdgeEffectType; only the GLOW case needs the FlipView, and any
 * other type returns null.
 */
package com.android.flipViewAds;

public class EdgeEffectFactory {

	static EdgeEffect create(FlipView flipView, EdgeEffectType type) {

		EdgeEffect edgeEffect = null;

		switch (type) {
		case GLOW:
			edgeEffect = new GlowEdgeEffect(flipView);
			break;
		case RUBBER_BAND:
			edgeEffect = new RubberBandEdgeEffect();
			break;
		}

		return edgeEffect;
	}
}
