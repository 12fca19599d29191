package com.android.progressview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The blocking loader: an indeterminate spinner in a transparent dialog that the user can't
 * cancel. run() shows it; dismiss() (or hide()) takes it away.
 */
public class ProgressLoader extends Dialog {

	private final ProgressBar progressBar;

	public ProgressLoader(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		setContentView(progressBar);
		setCancelable(false);
	}

	public void setColor(int color) {
		progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}

	public void run() {
		show();
	}
}
