// Stand-in for SimpleCropView's com.isseiaoki.simplecropview.CropImageView: a crop frame over the bitmap.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows the bitmap fitted to the view with a frame over it. The frame is kept in bitmap pixels:
 * a crop mode starts it as the largest centred rectangle of its ratio; dragging a corner resizes
 * it (keeping the ratio unless FREE), dragging inside moves it.
 */
public class CropImageView extends ImageView {

	/**
	 * SimpleCropView's ShowMode also has NOT_SHOW, which hides the handles or the guides; this
	 * stub offers only these two values, so here they can never be hidden completely.
	 */
	public enum ShowMode {
		SHOW_ALWAYS, SHOW_ON_TOUCH
	}

	/**
	 * SimpleCropView's CropMode also has CUSTOM, set through a custom ratio, and circle modes;
	 * this stub has only these seven, and none of them crops to a circle.
	 */
	public enum CropMode {
		FIT_IMAGE, FREE, SQUARE, RATIO_4_3, RATIO_3_4, RATIO_16_9, RATIO_9_16
	}

	private Bitmap bitmap;
	private CropMode cropMode = CropMode.FREE;
	private ShowMode handleShowMode = ShowMode.SHOW_ALWAYS, guideShowMode = ShowMode.SHOW_ALWAYS;
	private final RectF frame = new RectF();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int frameColor = 0xFFFFFFFF, handleColor = 0xFFFFFFFF, guideColor = 0xAAFFFFFF;
	/** The corner dragged (0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left), 4 = move, -1 = none. */
	private int dragged = -1;
	private float lastX, lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public void setHandleShowMode(ShowMode mode) {
		handleShowMode = mode;
		invalidate();
	}

	public void setGuideShowMode(ShowMode mode) {
		guideShowMode = mode;
		invalidate();
	}

	public void setFrameColor(int color) {
		frameColor = color;
		invalidate();
	}

	public void setHandleColor(int color) {
		handleColor = color;
		invalidate();
	}

	public void setGuideColor(int color) {
		guideColor = color;
		invalidate();
	}

	public void setCropMode(CropMode mode) {
		cropMode = mode;
		resetFrame();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		bitmap = bm;
		super.setImageBitmap(bm);
		resetFrame();
	}

	/** Returns the part of the bitmap inside the frame. */
	public Bitmap getCroppedBitmap() {
		int x = Math.round(frame.left), y = Math.round(frame.top);
		int w = Math.min(Math.round(frame.width()), bitmap.getWidth() - x);
		int h = Math.min(Math.round(frame.height()), bitmap.getHeight() - y);
		return Bitmap.createBitmap(bitmap, x, y, w, h);
	}

	/** Width / height of the mode, 0 when free. */
	private float ratio() {
		switch (cropMode) {
		case FIT_IMAGE:
			return bitmap.getWidth() / (float) bitmap.getHeight();
		case SQUARE:
			return 1;
		case RATIO_4_3:
			return 4 / 3f;
		case RATIO_3_4:
			return 3 / 4f;
		case RATIO_16_9:
			return 16 / 9f;
		case RATIO_9_16:
			return 9 / 16f;
		default:
			return 0;
		}
	}

	private void resetFrame() {
		if (bitmap == null) {
			return;
		}
		float w = bitmap.getWidth(), h = bitmap.getHeight(), ratio = ratio();
		if (ratio > 0) {
			w = Math.min(w, h * ratio);
			h = w / ratio;
		}
		frame.set((bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2,
				(bitmap.getWidth() + w) / 2, (bitmap.getHeight() + h) / 2);
		invalidate();
	}

	/** The frame in view coordinates. */
	private RectF viewFrame() {
		RectF r = new RectF(frame);
		getImageMatrix().mapRect(r);
		r.offset(getPaddingLeft(), getPaddingTop());
		return r;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null) {
			return;
		}
		RectF r = viewFrame();
		canvas.save();
		canvas.clipRect(r, Region.Op.DIFFERENCE);
		canvas.drawColor(0xAA000000);
		canvas.restore();
		float stroke = getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.STROKE);
		if (guideShowMode == ShowMode.SHOW_ALWAYS || dragged != -1) {
			paint.setColor(guideColor);
			paint.setStrokeWidth(stroke);
			for (int i = 1; i < 3; i++) {
				float x = r.left + r.width() * i / 3, y = r.top + r.height() * i / 3;
				canvas.drawLine(x, r.top, x, r.bottom, paint);
				canvas.drawLine(r.left, y, r.right, y, paint);
			}
		}
		paint.setColor(frameColor);
		paint.setStrokeWidth(2 * stroke);
		canvas.drawRect(r, paint);
		if (handleShowMode == ShowMode.SHOW_ALWAYS || dragged != -1) {
			paint.setColor(handleColor);
			paint.setStyle(Paint.Style.FILL);
			for (int i = 0; i < 4; i++) {
				canvas.drawCircle(i == 0 || i == 3 ? r.left : r.right, i < 2 ? r.top : r.bottom, 7 * stroke, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			RectF r = viewFrame();
			float reach = 24 * getResources().getDisplayMetrics().density;
			dragged = -1;
			for (int i = 0; i < 4; i++) {
				if (Math.hypot(x - (i == 0 || i == 3 ? r.left : r.right), y - (i < 2 ? r.top : r.bottom)) < reach) {
					dragged = i;
				}
			}
			if (dragged == -1 && r.contains(x, y)) {
				dragged = 4;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragged != -1) {
				float[] values = new float[9];
				getImageMatrix().getValues(values);
				drag((x - lastX) / values[0], (y - lastY) / values[4]);
			}
			break;
		default:
			dragged = -1;
			break;
		}
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}

	/** Moves the frame or its dragged corner by dx, dy bitmap pixels; a change that leaves the bitmap or is too small is dropped. */
	private void drag(float dx, float dy) {
		RectF next = new RectF(frame);
		if (dragged == 4) {
			dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, dx));
			dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, dy));
			next.offset(dx, dy);
		} else {
			boolean left = dragged == 0 || dragged == 3, top = dragged < 2;
			float width = frame.width() + (left ? -dx : dx), height = frame.height() + (top ? -dy : dy);
			float ratio = ratio();
			if (ratio > 0) {
				height = width / ratio;
			}
			next.left = left ? frame.right - width : frame.left;
			next.right = next.left + width;
			next.top = top ? frame.bottom - height : frame.top;
			next.bottom = next.top + height;
		}
		float min = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
		if (next.width() >= min && next.height() >= min && next.left >= 0 && next.top >= 0
				&& next.right <= bitmap.getWidth() && next.bottom <= bitmap.getHeight()) {
			frame.set(next);
		}
	}
}
