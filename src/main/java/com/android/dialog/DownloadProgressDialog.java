package com.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A download's dialog: the title, a percent bar and a Cancel button. Cancel closes the dialog and
 * tells the listener whether the task was still running.
 */
public class DownloadProgressDialog extends Dialog {

	private final ProgressBar progressBar;
	private final TextView percentText;
	private AsyncTask<?, ?, ?> task;

	public DownloadProgressDialog(Context context, String title, final DialogCancelListener listener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		TextView titleText = new TextView(context);
		titleText.setText(title);
		titleText.setTextSize(18);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		percentText = new TextView(context);
		Button cancelButton = new Button(context);
		cancelButton.setText(android.R.string.cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onCancel(task != null && task.getStatus() != AsyncTask.Status.FINISHED);
			}
		});
		layout.addView(titleText);
		layout.addView(progressBar);
		layout.addView(percentText);
		layout.addView(cancelButton);
		setContentView(layout);
		setProgress(0);
	}

	public void setTask(AsyncTask<?, ?, ?> task) {
		this.task = task;
	}

	public void setProgress(int percent) {
		progressBar.setProgress(percent);
		percentText.setText(percent + "%");
	}
}
