// Stand-in for GPUImage's jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter: the 512x512 lookup table applied on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * The table is 8x8 tiles of 64x64: blue picks the tile, red the column and green the row inside
 * it. Blue between two tiles mixes their colours.
 */
public class GPUImageLookupFilter {

	private Bitmap lut;

	public void setBitmap(Bitmap bitmap) {
		lut = bitmap;
	}

	/** Returns a new bitmap: the image through the table. */
	Bitmap apply(Bitmap image) {
		int width = image.getWidth(), height = image.getHeight();
		int[] pixels = new int[width * height];
		image.getPixels(pixels, 0, width, 0, 0, width, height);
		int[] table = new int[512 * 512];
		lut.getPixels(table, 0, 512, 0, 0, 512, 512);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			float blue = (p & 0xff) * 63 / 255f;
			int low = (int) blue, high = Math.min(63, low + 1);
			float mix = blue - low;
			// Red and green snap to the nearest cell here, while GPUImage's shader samples between
			// cells.
			int x = Math.round(((p >> 16) & 0xff) * 63 / 255f);
			int y = Math.round(((p >> 8) & 0xff) * 63 / 255f);
			int c1 = table[(low / 8 * 64 + y) * 512 + low % 8 * 64 + x];
			int c2 = table[(high / 8 * 64 + y) * 512 + high % 8 * 64 + x];
			int color = p & 0xff000000;
			for (int shift = 0; shift < 24; shift += 8) {
				float v = ((c1 >> shift) & 0xff) * (1 - mix) + ((c2 >> shift) & 0xff) * mix;
				color |= Math.round(v) << shift;
			}
			pixels[i] = color;
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}
}
