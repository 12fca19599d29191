package com.android.flipViewAds;

import android.graphics.Canvas;
import android.support.v4.widget.EdgeEffectCompat;

/**
 * An implementation of {@link EdgeEffect} which delegates to {@link EdgeEffectCompat} instances.
 */
public class GlowEdgeEffect implements EdgeEffect {

	private FlipView flipView;

	private EdgeEffectCompat startEdge, endEdge;

	private float distance;

	/**
	 * Both edges are created once; their sizes are set at draw time, so they follow later layout
	 * changes.
	 */
	public GlowEdgeEffect(FlipView flipView) {
		this.flipView = flipView;

		startEdge = new EdgeEffectCompat(flipView.getContext());
		endEdge = new EdgeEffectCompat(flipView.getContext());
	}

	private boolean drawStartEdge(Canvas canvas) {

		boolean done = false;

		if (!startEdge.isFinished()) {
			canvas.save();
			// EdgeEffectCompat draws its glow along the top of its own bounds, so horizontal
			// flipping rotates the canvas and swaps width and height to put that edge on the
			// view's start side.
			if (!flipView.isHorizontal()) {
				startEdge.setSize(flipView.getWidth(), flipView.getHeight());
				canvas.rotate(0);
			} else {
				startEdge.setSize(flipView.getHeight(), flipView.getWidth());
				canvas.rotate(270);
				canvas.translate(-flipView.getHeight(), 0);
			}
			done = startEdge.draw(canvas);
			canvas.restore();
		}

		return done;
	}

	private boolean drawEndEdge(Canvas canvas) {

		boolean done = false;

		if (!endEdge.isFinished()) {
			canvas.save();
			if (!flipView.isHorizontal()) {
				endEdge.setSize(flipView.getWidth(), flipView.getHeight());
				// Rotating 180 degrees and shifting by the full size moves the glow to the
				// opposite, end side.
				canvas.rotate(180);
				canvas.translate(-flipView.getWidth(), -flipView.getHeight());
			} else {
				endEdge.setSize(flipView.getHeight(), flipView.getWidth());
				canvas.rotate(90);
				canvas.translate(0, -flipView.getWidth());
			}
			done = endEdge.draw(canvas);
			canvas.restore();
		}

		return done;
	}

	@Override
	public float onPull(float position, float minRange, float maxRange) {
		// Overscroll past the bound. For example, maxRange 1000 and position 1030 give delta 30 and
		// pull the end edge. Negative positions are measured against minRange and pull the
		// start edge.
		float delta = position - (position < 0 ? minRange : maxRange);
		distance += delta;
		if (delta > 0) {
			endEdge.onPull(delta /
					(flipView.isHorizontal() ? flipView.getWidth() : flipView.getHeight()));
		} else if (delta < 0) {
			startEdge.onPull(-delta /
					(flipView.isHorizontal() ? flipView.getWidth() : flipView.getHeight()));
		}
		// The position is pinned to the bound, so the glow shows overscroll without moving
		// content.
		return position < 0 ? minRange : maxRange;
	}

	@Override
	public void reset() {
		startEdge.finish();
		endEdge.finish();
		distance = 0;
	}

	@Override
	public boolean draw(Canvas canvas) {

		boolean done = drawStartEdge(canvas);
		// Uses |= rather than || so the end edge is still drawn when the start edge returns true.
		done |= drawEndEdge(canvas);

		return done;
	}

	@Override
	public float getDistance() {
		return distance;
	}
}
