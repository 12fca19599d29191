/*
 * Keeps detached views for reuse, grouped by view type and keyed by adapter position in
 * SparseArrays. setViewTypeCount must run first because it creates the groups; addScrapView stores
 * a view and getScrapView takes one back, preferring the same position. With a single view type,
 * singleScrapView is used, and it is the same object as group zero.
 */
package com.android.flipViewAds;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;

public class RecycleBin {

	private int viewTypeCount = 0;
	private SparseArray<RecycleBin.ScrapView>[] scrapViews;
	private SparseArray<RecycleBin.ScrapView> singleScrapView;

	static class ScrapView {
		View view;
		boolean stale;

		public ScrapView(View view, boolean stale) {
			this.view = view;
			this.stale = stale;
		}
	}

	/**
	 * Removes and returns the scrap at position if there is one. Otherwise it takes the last
	 * entry, which in a SparseArray has the highest position, and clears its stale flag. It
	 * returns null when empty. For example, keys 2 and 5 queried with 3 return the view stored at
	 * 5.
	 */
	static ScrapView retrieveFromScrap(SparseArray<ScrapView> scrapViews, int position) {

		int length = scrapViews.size();

		if (length > 0) {

			ScrapView scrap = scrapViews.get(position, null);

			if (scrap != null) {
				scrapViews.remove(position);
				return scrap;
			} else {
				int index = length - 1;
				scrap = scrapViews.valueAt(index);
				scrapViews.removeAt(index);
				scrap.stale = false;
				return scrap;
			}
		}

		return null;
	}

	ScrapView getScrapView(int position, int viewType) {

		if (viewTypeCount == 1) {
			return retrieveFromScrap(singleScrapView, position);
		} else if (viewType >= 0 && viewType < scrapViews.length) {
			return retrieveFromScrap(scrapViews[viewType], position);
		}

		return null;
	}

	void markAllStale() {

		for (SparseArray<ScrapView> views : scrapViews) {

			for (int i = 0; i < views.size(); ++i)
				views.valueAt(i).stale = false;

		}
	}

	@SuppressWarnings("unchecked")
	void setViewTypeCount(int viewTypeCount) {

		if (viewTypeCount < 1)
			throw new IllegalArgumentException("Can't have a viewTypeCount < 1");

		// An unchanged count keeps the existing scrap instead of discarding it.
		if (this.singleScrapView != null && viewTypeCount == this.scrapViews.length)
			return;

		SparseArray[] types = new SparseArray[viewTypeCount];

		for (int i = 0; i < viewTypeCount; ++i)
			types[i] = new SparseArray<RecycleBin.ScrapView>();

		this.viewTypeCount = viewTypeCount;
		this.singleScrapView = types[0];
		this.scrapViews = types;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	void addScrapView(View view, int position, int viewType) {

		ScrapView scrap = new ScrapView(view, true);

		if (viewTypeCount == 1) {
			singleScrapView.put(position, scrap);
		} else {
			// Unlike getScrapView this has no range check, so viewType must be below the count.
			scrapViews[viewType].put(position, scrap);
		}

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			view.setAccessibilityDelegate(null);
		}
	}
}
