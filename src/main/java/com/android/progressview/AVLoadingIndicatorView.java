package com.android.progressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small spinner: a three-quarter arc that turns once a second while the view is shown.
 */
public class AVLoadingIndicatorView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(0xFF757575);
		setIndicatorStroke(3);
	}

	/** The arc's width in dp. */
	public void setIndicatorStroke(int width) {
		paint.setStrokeWidth(width * getResources().getDisplayMetrics().density);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = paint.getStrokeWidth();
		float size = Math.min(getWidth(), getHeight()) - stroke;
		float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
		oval.set(left, top, left + size, top + size);
		canvas.drawArc(oval, SystemClock.uptimeMillis() % 1000 * 0.36f, 270, false, paint);
		postInvalidateOnAnimation();
	}
}
