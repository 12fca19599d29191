package com.android.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DrawableUtils {

	/**
	 * Wraps a frame bitmap (loaded from a file, so without a 9-patch chunk of its own) as a 9-patch
	 * that stretches along its middle row and column, so the frame's border keeps its size.
	 */
	public static NinePatchDrawable createNinePatch(Resources res, Bitmap bitmap) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		// The serialized 9-patch chunk: a 32-byte header (counts, offsets and padding), then the x
		// divs, the y divs and one colour per region (1 = no fixed colour).
		ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (2 + 2 + 9)).order(ByteOrder.nativeOrder());
		buffer.put((byte) 1).put((byte) 2).put((byte) 2).put((byte) 9);
		buffer.putInt(0).putInt(0).putInt(0).putInt(0).putInt(0).putInt(0).putInt(0);
		buffer.putInt(w / 2).putInt(w / 2 + 1).putInt(h / 2).putInt(h / 2 + 1);
		for (int i = 0; i < 9; i++) {
			buffer.putInt(1);
		}
		return new NinePatchDrawable(res, bitmap, buffer.array(), new Rect(), null);
	}
}
