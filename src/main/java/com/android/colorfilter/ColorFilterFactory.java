package com.android.colorfilter;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour-matrix filters for the editor's adjust tools. Values run from -100 to 100 (temperature
 * from 0 to 510); 0 (temperature 255) leaves the image as it is.
 */
public class ColorFilterFactory {

	/** Adds value to red, green and blue. */
	public static ColorFilter adjustBrightness(int value) {
		return scale(1, 1, 1, value);
	}

	/** Stretches (or flattens) the colours about mid grey, up to twice. */
	public static ColorFilter adjustContrast(float value) {
		float scale = 1 + value / 100;
		return scale(scale, scale, scale, 128 * (1 - scale));
	}

	public static ColorFilter adjustSaturation(int value) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(1 + value / 100f);
		return new ColorMatrixColorFilter(matrix);
	}

	/** Multiplies the colours by 2^(value / 100), one stop each way at the ends. */
	public static ColorFilter adjustExposure(float value) {
		float scale = (float) Math.pow(2, value / 100);
		return scale(scale, scale, scale, 0);
	}

	/** Turns the hue by value * 1.8 degrees, keeping the luminance. */
	public static ColorFilter adjustHue(float value) {
		double angle = Math.toRadians(value * 1.8);
		float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
		float r = 0.213f, g = 0.715f, b = 0.072f;
		return new ColorMatrixColorFilter(new float[] {
				r + cos * (1 - r) - sin * r, g - cos * g - sin * g, b - cos * b + sin * (1 - b), 0, 0,
				r - cos * r + sin * 0.143f, g + cos * (1 - g) + sin * 0.140f, b - cos * b - sin * 0.283f, 0, 0,
				r - cos * r - sin * (1 - r), g - cos * g + sin * g, b + cos * (1 - b) + sin * b, 0, 0,
				0, 0, 0, 1, 0 });
	}

	/** Above 255 warms the image (more red, less blue), below cools it, by up to 30%. */
	public static ColorFilter adjustTemperature(int value) {
		float warmth = (value - 255) / 255f * 0.3f;
		return scale(1 + warmth, 1, 1 - warmth, 0);
	}

	private static ColorFilter scale(float red, float green, float blue, float offset) {
		return new ColorMatrixColorFilter(new float[] {
				red, 0, 0, 0, offset,
				0, green, 0, 0, offset,
				0, 0, blue, 0, offset,
				0, 0, 0, 1, 0 });
	}
}
