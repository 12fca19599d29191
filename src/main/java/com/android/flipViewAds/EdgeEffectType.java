package com.android.flipViewAds;

public enum EdgeEffectType {
	GLOW, RUBBER_BAND
}
