package com.android.dialog;

public interface DialogCancelListener {

	/** isCancelled is true when the dialog's task was still running. */
	void onCancel(Boolean isCancelled);
}
