package com.android.compat;

import android.view.View;

public class PostOnAnimation16 {

	public static void postOnAnimation(View view, Runnable action) { view.postOnAnimation(action); }
}
