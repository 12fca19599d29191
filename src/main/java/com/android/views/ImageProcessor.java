package com.android.views;

import android.graphics.Bitmap;

/** Bitmap helpers for the tattoo screens. */
public class ImageProcessor {

    /**
     * Returns a mutable copy of the smallest rectangle of the bitmap that holds all its
     * non-transparent pixels (the whole bitmap when every pixel is transparent).
     */
    public static Bitmap cropBitmap(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The alpha byte. >>> keeps it unsigned.
                if ((px[y * w + x] >>> 24) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // No visible pixel was found.
        if (right < 0) {
            left = 0;
            top = 0;
            right = w - 1;
            bottom = h - 1;
        }
        Bitmap out = Bitmap.createBitmap(right - left + 1, bottom - top + 1, Bitmap.Config.ARGB_8888);
        // Starts at the box's top-left corner. The stride w is the source row length.
        out.setPixels(px, top * w + left, w, 0, 0, out.getWidth(), out.getHeight());
        return out;
    }

    /** Scales the bitmap down, keeping its shape, to fit maxWidth x maxHeight (an ImageView's max size). */
    static Bitmap fit(Bitmap src, int maxWidth, int maxHeight) {
        // Capped at 1, so the bitmap is never enlarged. Example: 2000x1000 into 1000x1000 gives s
        // = 0.5 and 1000x500.
        float s = Math.min(1f, Math.min((float) maxWidth / src.getWidth(), (float) maxHeight / src.getHeight()));
        // Returns the same bitmap object, not a copy.
        if (s >= 1f) return src;
        // Never less than 1 pixel per side.
        return Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * s)),
                Math.max(1, Math.round(src.getHeight() * s)), true);
    }
}
