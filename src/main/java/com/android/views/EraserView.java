/*
 * Edits a mutable working bitmap shown through a matrix that fits it to the view and then applies
 * the user's zoom. In zoom mode touches pan and pinch; otherwise they are mapped back into bitmap
 * pixels to erase, with manual strokes drawn straight onto the bitmap as the finger moves and auto
 * erase flood-filling when the finger lifts. render rebuilds the bitmap from the newest auto pixel
 * snapshot plus every committed stroke, which is how undo, redo and reset take effect.
 * setImageBitmap must be called first; until then touches are ignored.
 */
package com.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * ImageView for cleaning up a cut-out. Zoom mode pinches and pans the picture; manual erase clears
 * along the finger with the brush; auto erase clears the area of the colour under the cursor, within
 * the threshold. The cursor sits the offset distance above the finger. Manual strokes and auto
 * erases each keep their own undo and redo stacks; the auto stack starts with the base state.
 */
public class EraserView extends ImageView {
    /** A manual stroke in bitmap pixels, with its brush width. */
    private static class Stroke extends Path {
        /**
         * Width in bitmap pixels, converted from the brush size in view pixels at the zoom of the
         * moment the stroke began, so the stroke matches the on-screen cursor.
         */
        float width;
    }

    /**
     * work is the bitmap being edited and shown; result is the frozen copy made by prepareBitmap.
     */
    private Bitmap work, result;
    /**
     * Committed manual strokes in drawing order, and the strokes undone since, newest last, for
     * redo.
     */
    private final ArrayList<Stroke> paths = new ArrayList<Stroke>(), undonePaths = new ArrayList<Stroke>();
    /**
     * Full-bitmap ARGB snapshots, one per auto erase, after the base state at index 0; each holds
     * width × height ints.
     */
    private final ArrayList<int[]> autoPaths = new ArrayList<int[]>(), autoUndonePaths = new ArrayList<int[]>();
    /**
     * zoom holds pinch and pan in content coordinates, inside the padding; display is the
     * fit-to-view matrix followed by zoom, set as the image matrix and inverted to map touches
     * into bitmap pixels.
     */
    private final Matrix zoom = new Matrix(), display = new Matrix();
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG), cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    /**
     * flagZoom starts true, so touches pan and zoom until setZoomMode(false); touching is true
     * between a down and its up or cancel and controls whether the cursor is drawn.
     */
    private boolean manualErase, autoErase, flagZoom = true, touching;
    /**
     * offset, in view pixels, moves the erase point above the finger so the finger does not hide
     * it.
     */
    private int brushSize = 30, threshold = 30, offset;
    private float touchX, touchY, lastX, lastY;
    /**
     * The stroke in progress, null outside a manual touch.
     */
    private Stroke stroke;

    public EraserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type makes the ImageView draw through the matrix that updateMatrix sets.
        setScaleType(ScaleType.MATRIX);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        // CLEAR makes a drawn stroke set pixels fully transparent instead of painting a colour.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setColor(Color.RED);
        cursorPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float[] v = new float[9];
                zoom.getValues(v);
                // Clamps the total scale to 1..8 and turns it into a relative factor; at scale 2
                // with a gesture factor of 5, 10 is clamped to 8 and f = 8 / 2 = 4.
                float f = Math.max(1f, Math.min(8f, v[Matrix.MSCALE_X] * detector.getScaleFactor())) / v[Matrix.MSCALE_X];
                // The focus is shifted by the padding because zoom acts in content coordinates.
                zoom.postScale(f, f, detector.getFocusX() - getPaddingLeft(), detector.getFocusY() - getPaddingTop());
                updateMatrix();
                return true;
            }
        });
    }

    /** Takes the picture (scaled down to the max size) as the new base state, clearing every stack. */
    @Override
    public void setImageBitmap(Bitmap bm) {
        // The working copy is mutable ARGB_8888 so Canvas drawing and setPixels can change it.
        work = ImageProcessor.fit(bm, getMaxWidth(), getMaxHeight()).copy(Bitmap.Config.ARGB_8888, true);
        // Matching the display density makes the drawable's intrinsic size equal the bitmap's
        // pixel size, the size updateMatrix fits.
        work.setDensity(getResources().getDisplayMetrics().densityDpi);
        int[] base = new int[work.getWidth() * work.getHeight()];
        work.getPixels(base, 0, work.getWidth(), 0, 0, work.getWidth(), work.getHeight());
        paths.clear();
        undonePaths.clear();
        autoPaths.clear();
        autoUndonePaths.clear();
        // The unedited pixels become auto state 0, which undo and reset never remove.
        autoPaths.add(base);
        zoom.reset();
        super.setImageBitmap(work);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    /** Fits the picture into the view, then applies the zoom, keeping the picture in view. */
    private void updateMatrix() {
        if (work == null) return;
        // Content size inside the padding.
        float vw = getWidth() - getPaddingLeft() - getPaddingRight(), vh = getHeight() - getPaddingTop() - getPaddingBottom();
        RectF rect = new RectF(0, 0, work.getWidth(), work.getHeight());
        display.setRectToRect(rect, new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        display.postConcat(zoom);
        display.mapRect(rect);
        // A mapped picture narrower than the view is centred; a wider one is shifted just enough
        // that no gap shows at either side. With vw = 100 and the picture spanning 10 to 210,
        // min(0, -10) = -10 and max(-110, -10) = -10, moving its left edge to 0.
        float dx = rect.width() <= vw ? (vw - rect.width()) / 2 - rect.left : Math.max(vw - rect.right, Math.min(0, -rect.left));
        float dy = rect.height() <= vh ? (vh - rect.height()) / 2 - rect.top : Math.max(vh - rect.bottom, Math.min(0, -rect.top));
        // The correction is also folded into zoom so the next gesture starts from the corrected
        // position.
        zoom.postTranslate(dx, dy);
        display.postTranslate(dx, dy);
        setImageMatrix(display);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a picture the view does not take the touch.
        if (work == null) return false;
        int action = event.getActionMasked();
        if (flagZoom) {
            scaleDetector.onTouchEvent(event);
            float fx = 0, fy = 0;
            // The pointer being lifted is left out so the focal point already reflects the
            // remaining fingers and the next move does not make the picture jump.
            int count = 0, up = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
            for (int i = 0; i < event.getPointerCount(); i++) {
                if (i == up) continue;
                fx += event.getX(i);
                fy += event.getY(i);
                count++;
            }
            fx /= count;
            fy /= count;
            // Only moves pan; a down or a pointer change just records the new focal point below,
            // so adding a finger does not shift the picture.
            if (action == MotionEvent.ACTION_MOVE) {
                zoom.postTranslate(fx - lastX, fy - lastY);
                updateMatrix();
            }
            lastX = fx;
            lastY = fy;
            return true;
        }
        touchX = event.getX();
        touchY = event.getY();
        // Any action other than up or cancel counts as still touching, which keeps the cursor
        // shown.
        touching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        Matrix toBitmap = new Matrix();
        display.invert(toBitmap);
        // The erase point is the cursor, offset above the finger, taken inside the padding and
        // mapped through the inverse display matrix into bitmap pixels.
        float[] pt = {touchX - getPaddingLeft(), touchY - offset - getPaddingTop()};
        toBitmap.mapPoints(pt);
        if (manualErase) {
            if (action == MotionEvent.ACTION_DOWN) {
                stroke = new Stroke();
                // Converts the brush size from view to bitmap pixels at the current zoom.
                stroke.width = toBitmap.mapRadius(brushSize);
                stroke.moveTo(pt[0], pt[1]);
            }
            // A stroke exists only after a down in manual mode, so moves from a touch that began
            // in another mode are ignored.
            if (stroke != null) {
                // The whole path is redrawn on every event; clearing pixels that are already
                // cleared changes nothing.
                stroke.lineTo(pt[0], pt[1]);
                erasePaint.setStrokeWidth(stroke.width);
                new Canvas(work).drawPath(stroke, erasePaint);
                // On up or cancel the stroke is committed and the redo list dropped, since a new
                // edit ends the chain of undone strokes.
                if (!touching) {
                    paths.add(stroke);
                    undonePaths.clear();
                    stroke = null;
                }
            }
        } else if (autoErase && action == MotionEvent.ACTION_UP) {
            autoErase((int) pt[0], (int) pt[1]);
        }
        invalidate();
        return true;
    }

    /** Clears the pixels joined to (x, y) whose colour is within the threshold of its colour. */
    private void autoErase(int x0, int y0) {
        int w = work.getWidth(), h = work.getHeight();
        // Points off the bitmap, such as a cursor above its top edge, do nothing and record no
        // state.
        if (x0 < 0 || y0 < 0 || x0 >= w || y0 >= h) return;
        int[] px = new int[w * h];
        // The fill reads the current picture, manual strokes included, but its result is stored as
        // changes to the latest auto snapshot.
        work.getPixels(px, 0, w, 0, 0, w, h);
        int target = px[y0 * w + x0];
        // A transparent start pixel records no state.
        if (Color.alpha(target) == 0) return;
        int[] queue = new int[w * h];
        int head = 0, tail = 0;
        // Setting a pixel to 0 as it is queued marks it visited, because 0 has zero alpha and the
        // neighbour test skips it; each pixel is queued at most once, so a w × h queue is enough.
        px[y0 * w + x0] = 0;
        queue[tail++] = y0 * w + x0;
        while (head < tail) {
            int i = queue[head++], x = i % w, y = i / w;
            // The four neighbours, with -1 where one would fall off an edge or wrap to another
            // row.
            int[] next = {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, y > 0 ? i - w : -1, y < h - 1 ? i + w : -1};
            for (int j : next) {
                if (j >= 0 && Color.alpha(px[j]) != 0 && near(px[j], target)) {
                    px[j] = 0;
                    queue[tail++] = j;
                }
            }
        }
        // Every queued pixel, entries 0 to tail, is cleared in a copy of the newest snapshot,
        // which becomes the new top state; the redo list is dropped.
        int[] state = autoPaths.get(autoPaths.size() - 1).clone();
        for (int k = 0; k < tail; k++) state[queue[k]] = 0;
        autoPaths.add(state);
        autoUndonePaths.clear();
        render();
    }

    /**
     * Compares only red, green and blue, each within the threshold; with threshold 30, target
     * (200, 100, 50) and c (220, 90, 75), the gaps 20, 10 and 25 all pass.
     */
    private boolean near(int c, int target) {
        return Math.abs(Color.red(c) - Color.red(target)) <= threshold
                && Math.abs(Color.green(c) - Color.green(target)) <= threshold
                && Math.abs(Color.blue(c) - Color.blue(target)) <= threshold;
    }

    /** Redraws the picture: the latest auto state, less every manual stroke. */
    private void render() {
        if (work == null) return;
        // Starting from the snapshot removes any stroke drawn onto work that is no longer in
        // paths.
        work.setPixels(autoPaths.get(autoPaths.size() - 1), 0, work.getWidth(), 0, 0, work.getWidth(), work.getHeight());
        Canvas canvas = new Canvas(work);
        for (Stroke s : paths) {
            erasePaint.setStrokeWidth(s.width);
            canvas.drawPath(s, erasePaint);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touching && (manualErase || autoErase)) {
            // In manual mode the circle's diameter is the brush size in view pixels, matching the
            // stroke width; auto mode shows a fixed 6 dp ring.
            float radius = manualErase ? brushSize / 2f : 6 * getResources().getDisplayMetrics().density;
            // Circle at the erase point, dot at the finger.
            canvas.drawCircle(touchX, touchY - offset, radius, cursorPaint);
            canvas.drawPoint(touchX, touchY, cursorPaint);
        }
    }

    /** Undoes the last stroke (manual mode) or the last auto erase (auto mode). */
    public void undo() {
        // Manual mode is checked first, so with both flags set only strokes are undone; the base
        // snapshot at index 0 is never undone.
        if (manualErase && !paths.isEmpty()) {
            undonePaths.add(paths.remove(paths.size() - 1));
        } else if (autoErase && autoPaths.size() > 1) {
            autoUndonePaths.add(autoPaths.remove(autoPaths.size() - 1));
        }
        // render runs even when nothing was undone.
        render();
    }

    /**
     * Mirrors undo, taking from the redo list of the active mode.
     */
    public void redo() {
        if (manualErase && !undonePaths.isEmpty()) {
            paths.add(undonePaths.remove(undonePaths.size() - 1));
        } else if (autoErase && !autoUndonePaths.isEmpty()) {
            autoPaths.add(autoUndonePaths.remove(autoUndonePaths.size() - 1));
        }
        render();
    }

    /** Drops every stroke (manual mode) or every auto erase (auto mode), undone ones included. */
    public void reset() {
        if (manualErase) {
            paths.clear();
            undonePaths.clear();
        } else if (autoErase) {
            // Keeps index 0, the unedited pixels.
            autoPaths.subList(1, autoPaths.size()).clear();
            autoUndonePaths.clear();
        }
        render();
    }

    /**
     * Freezes an immutable copy of the current picture for getBitmap; null when no picture is set.
     */
    public void prepareBitmap() {
        result = work == null ? null : work.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** The picture made by the last prepareBitmap, or null. */
    public Bitmap getBitmap() {
        return result;
    }

    public int getPathsSize() {
        return paths.size();
    }

    public int getUndonePathsSize() {
        return undonePaths.size();
    }

    /**
     * Counts the base state, so 1 means no auto erase is in effect.
     */
    public int getAutoErasePathsSize() {
        return autoPaths.size();
    }

    public int getAutoEraseUndonePathsSize() {
        return autoUndonePaths.size();
    }

    /** Distance of the cursor above the finger, in pixels (negative puts it below). */
    public void setOffsetDistanceSize(int offset) {
        this.offset = offset;
    }

    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
    }

    public void setThresholdSize(int threshold) {
        this.threshold = threshold;
    }

    public void setAutoErase(boolean autoErase) {
        this.autoErase = autoErase;
    }

    public void setZoomMode(boolean flagZoom) {
        this.flagZoom = flagZoom;
    }

    public void setManualErase(boolean manualErase) {
        this.manualErase = manualErase;
    }

    public boolean isManualErase() {
        return manualErase;
    }

    public boolean isAutoErase() {
        return autoErase;
    }
}
