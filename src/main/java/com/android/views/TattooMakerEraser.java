/*
 * Records a finger-drawn outline in bitmap pixels and draws it over the picture in view
 * coordinates. Touch points are mapped through the inverse of bitmapToView; on lift the path is
 * closed and counts as a selection when it has more than two points. getImageBitmap then uses the
 * filled outline as a mask over the picture.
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
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView on which the user draws a closed outline around the tattoo with a finger; the picture
 * with everything outside the outline cleared is then read with getImageBitmap.
 */
public class TattooMakerEraser extends ImageView {
    private Bitmap bitmap;
    /**
     * Kept in bitmap pixels so it stays aligned with the picture whatever the image matrix is.
     */
    private final Path outline = new Path();
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int points;
    private boolean selected;

    public TattooMakerEraser(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.RED);
        outlinePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** Shows the picture, scaled down to the max size, and drops any outline drawn before. */
    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = ImageProcessor.fit(bm, getMaxWidth(), getMaxHeight());
        outline.reset();
        selected = false;
        super.setImageBitmap(bitmap);
    }

    public boolean isTattooSelected() {
        return selected;
    }

    /** The picture with everything outside the outline transparent (read once an outline is selected). */
    public Bitmap getImageBitmap() {
        // Needs a picture set first, as bitmap is used directly.
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Fills the outline with the default paint, opaque and in fill style, as a mask on a
        // transparent bitmap.
        canvas.drawPath(outline, paint);
        // SRC_IN keeps the picture only where the mask is opaque, leaving everything outside
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, out.getWidth(), out.getHeight()), paint);
        return out;
    }

    /** Maps bitmap pixels to view coordinates, as the ImageView draws them. */
    private Matrix bitmapToView() {
        // The drawable's bounds can differ from the bitmap's pixel size, so the first scale maps
        // bitmap pixels to drawable units before the image matrix and padding apply.
        Rect bounds = getDrawable().getBounds();
        Matrix m = new Matrix();
        m.setScale((float) bounds.width() / bitmap.getWidth(), (float) bounds.height() / bitmap.getHeight());
        m.postConcat(getImageMatrix());
        m.postTranslate(getPaddingLeft(), getPaddingTop());
        return m;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        Matrix toBitmap = new Matrix();
        bitmapToView().invert(toBitmap);
        float[] pt = new float[2];
        // Batched move events carry earlier samples in their history; each is added before the
        // current point so fast strokes keep their shape. A down has no history, so the loop runs
        // once and restarts the outline.
        for (int i = 0; i <= event.getHistorySize(); i++) {
            pt[0] = i < event.getHistorySize() ? event.getHistoricalX(i) : event.getX();
            pt[1] = i < event.getHistorySize() ? event.getHistoricalY(i) : event.getY();
            toBitmap.mapPoints(pt);
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                outline.reset();
                outline.moveTo(pt[0], pt[1]);
                points = 1;
                selected = false;
            } else {
                outline.lineTo(pt[0], pt[1]);
                points++;
            }
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            outline.close();
            // Fewer than three points cannot enclose an area.
            selected = points > 2;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Transformed on every draw because the image matrix may change after the outline is
        // drawn.
        if (bitmap != null && !outline.isEmpty()) {
            Path shown = new Path();
            outline.transform(bitmapToView(), shown);
            canvas.drawPath(shown, outlinePaint);
        }
    }
}
