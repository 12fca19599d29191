/*
 * Makes an ImageView zoomable by taking over its touch handling and image matrix. Touches go to a
 * pinch detector and a gesture detector, which change the shared zoom matrix and call apply; apply
 * rebuilds the display matrix from the placement and keeps the zoomed picture centred or edge to
 * edge. Layout changes re-run apply, so a placement skipped while the view had no size is done
 * once it has one.
 */
package com.android.zoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Adds pinch zoom, drag while zoomed and double-tap reset to an ImageView. The picture is placed by
 * the given scale type and zoomed on top of that placement.
 */
public class ImageAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
    private final ImageView imageView;
    /**
     * zoom holds the user's scale and pan in content coordinates; display is the placement
     * followed by zoom and is what the view draws with.
     */
    private final Matrix zoom = new Matrix(), display = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

    public ImageAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float[] v = new float[9];
                zoom.getValues(v);
                // Keeps the total scale between 1 and 3; at scale 2.5 with a factor of 1.6, 4 is
                // clamped to 3 and f = 3 / 2.5 = 1.2.
                float f = Math.max(1f, Math.min(3f, v[Matrix.MSCALE_X] * detector.getScaleFactor())) / v[Matrix.MSCALE_X];
                zoom.postScale(f, f, detector.getFocusX() - imageView.getPaddingLeft(),
                        detector.getFocusY() - imageView.getPaddingTop());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Scroll distances are the previous position minus the current one, so they are
                // negated to move the picture with the finger.
                zoom.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                resetZoom();
                return true;
            }
        });
        // If the view has no size yet, apply does nothing and the layout listener runs it later.
        apply();
    }

    /** How the unzoomed picture is placed: CENTER_INSIDE (never enlarged) or (any other) FIT_CENTER. */
    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        apply();
    }

    /** Places a newly set picture, unzoomed. */
    public void refresh() {
        // Drops any zoom and places the current drawable afresh.
        resetZoom();
    }

    public void resetZoom() {
        zoom.reset();
        apply();
    }

    /** Detaches from the view. */
    public void cleanup() {
        // The view keeps the MATRIX scale type and the last matrix set.
        imageView.setOnTouchListener(null);
        imageView.removeOnLayoutChangeListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true consumes every event, so the view's own onTouchEvent does not receive
        // them.
        return true;
    }

    @Override
    public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
        apply();
    }

    /** Sets the view's matrix: the placement by scale type, then the zoom kept inside the view. */
    private void apply() {
        Drawable d = imageView.getDrawable();
        float vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float vh = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        // Nothing to place without a drawable that has a size, or before the view has content
        // space.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || vw <= 0 || vh <= 0) return;
        float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        float s = Math.min(vw / dw, vh / dh);
        // CENTER_INSIDE never enlarges: a 100 × 50 drawable in a 200 × 200 view gets s = min(2, 4)
        // = 2, capped to 1, and sits centred at (50, 75).
        if (scaleType == ImageView.ScaleType.CENTER_INSIDE) s = Math.min(1f, s);
        display.setScale(s, s);
        display.postTranslate((vw - dw * s) / 2, (vh - dh * s) / 2);
        display.postConcat(zoom);
        RectF rect = new RectF(0, 0, dw, dh);
        display.mapRect(rect);
        // A picture narrower than the view is centred; a wider one is shifted so no gap shows at
        // either edge, and the shift is also folded into zoom.
        float dx = rect.width() <= vw ? (vw - rect.width()) / 2 - rect.left : Math.max(vw - rect.right, Math.min(0, -rect.left));
        float dy = rect.height() <= vh ? (vh - rect.height()) / 2 - rect.top : Math.max(vh - rect.bottom, Math.min(0, -rect.top));
        zoom.postTranslate(dx, dy);
        display.postTranslate(dx, dy);
        imageView.setImageMatrix(display);
    }
}
