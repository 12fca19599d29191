/*
 * Runs a runnable on the next animation frame: API 16 and up hand off to PostOnAnimation16, while
 * older releases post with a fixed delay.
 */
package com.android.compat;

import android.os.Build;
import android.view.View;

public class ViewCompat {

	public static void postOnAnimation(View view, Runnable runnable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			PostOnAnimation16.postOnAnimation(view, runnable);
		} else {
			// roughly one frame at 60 fps
			view.postDelayed(runnable, 16);
		}
	}
}
