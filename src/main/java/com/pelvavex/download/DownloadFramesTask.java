/*
 * Downloads one archive chosen by pack index into a storage folder, then unpacks it into that same
 * folder, using two AsyncTasks run one after the other. onPreExecute builds the paths and the
 * download writes the zip on a worker thread. onPostExecute then starts a second task that
 * extracts it, reusing the same optional progress dialog. Both stages record errors in a shared
 * failed flag instead of throwing, and the callback's onFinish runs only if neither stage set it.
 */
package com.pelvavex.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.android.dialog.DialogCancelListener;
import com.android.dialog.DownloadProgressDialog;
import com.android.utils.AdConfig;
import com.android.utils.AppConstants;
import com.android.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Downloads the archive at AdConfig.downloadUrls[index] into STORAGE_PATH + "stickers" under
 * AdConfig.ZIP_NAMES[index], then extracts it in place. index must be valid for both arrays.
 */
public class DownloadFramesTask extends AsyncTask<Void, String, Void> {

	private final Context context;
	/**
	 * When false, progressDialog is never created and every dialog call is skipped.
	 */
	private boolean showDialog = false;
	private DownloadProgressDialog progressDialog;

	/**
	 * zipPath, folderPath and extractPath stay null until prepareFolder runs in onPreExecute;
	 * download and unzip read them afterwards.
	 */
	private String zipPath;
	private String folderPath;
	private String extractPath;
	private String folderName = "stickers";
	private File folder;
	private FrameDownloadCallback callback;
	private final int packIndex;

	/**
	 * onDownloadStart is called up to four times per run. Two calls come on worker threads, at the
	 * start of download and of doExtract. The other two come on the main thread, in
	 * onDownloadFinished and in the extraction task's onPreExecute.
	 */
	public interface FrameDownloadCallback {
		void onPrepare();

		void onDownloadStart();

		void onFinish();
	}

	public DownloadFramesTask(Context context, boolean showDialog, int index, FrameDownloadCallback callback) {
		this.context = context;
		this.showDialog = showDialog;
		this.callback = callback;
		this.packIndex = index;
		// The URL table is loaded here so that download can index it later on the worker thread.
		AdConfig.loadDownloadUrls(context);
		if (showDialog) {
			this.progressDialog = new DownloadProgressDialog(context, "Downloading...", new DialogCancelListener() {
				public void onCancel(Boolean isCancelled) {
					Logger.log("DownloadFramesFromServerAsync", "dialogCancelListener::" + isCancelled);
					if (isCancelled) {
						// A download cancelled before it finishes skips onPostExecute, so
						// extraction never starts.
						DownloadFramesTask.this.cancel(true);
					}
				}
			});
			this.progressDialog.setTask(this);
			this.progressDialog.setCanceledOnTouchOutside(false);
			this.progressDialog.setCancelable(false);
		}
	}

	private ArrayList<File> files = new ArrayList<>();
	private int currentIndex = -1;
	private int completed = 0;
	// Set when the download or the extraction fails; onFinish is then not called.
	private boolean failed = false;

	@SuppressLint("LongLogTag")
	private void prepareFolder() {
		this.folderPath = AppConstants.STORAGE_PATH + this.folderName;
		this.extractPath = folderPath;
		// For example, index 2 gives STORAGE_PATH + "stickers/" followed by ZIP_NAMES[2]; the
		// archive and its extracted contents share this folder.
		this.zipPath = this.folderPath + "/" + AdConfig.ZIP_NAMES[packIndex];
		this.folder = new File(this.folderPath);
		if (!this.folder.exists()) {
			this.folder.mkdirs();
		}
	}

	/**
	 * Errors are logged and mark the task failed; onDownloadFinished and extraction still run, but
	 * onFinish is not called.
	 */
	protected Void download(Void... voidArr) {
		callback.onDownloadStart();
		try {
			URL url = new URL(AdConfig.downloadUrls[packIndex]);
			URLConnection connection = url.openConnection();
			connection.connect();
			int fileLength = connection.getContentLength();
			Logger.debug("ANDRO_ASYNC", "Lenght of file: " + fileLength);
			// Bytes are read through a new stream from url.openStream, not through the connection
			// opened above, which only supplies the length.
			InputStream input = new BufferedInputStream(url.openStream());
			OutputStream output = new FileOutputStream(this.zipPath);
			byte[] data = new byte[1024];
			long total = 0;
			while (true) {
				int count = input.read(data);
				if (count == -1) {
					break;
				}
				total += count;
				// The percent is computed in long arithmetic: 512000 of 2048000 bytes gives 25.
				// getContentLength returns -1 when the length is unknown, which gives negative
				// values. A length of 0 throws on division and ends in the catch below.
				publishProgress(new String[]{"" + ((int) ((100 * total) / fileLength))});
				output.write(data, 0, count);
			}
			output.flush();
			output.close();
			input.close();
			return null;
		} catch (Exception e) {
			Logger.logException(e);
			this.failed = true;
			return null;
		}
	}



	/**
	 * Shows the dialog again for extraction. onFinish is called before the dialog is dismissed, so
	 * the callback runs while the dialog is still up; after a failed download or extraction it is
	 * not called.
	 */
	public void extractArchive() {
		new AsyncTask<Void, String, Void>() {
			protected void onPreExecute() {
				super.onPreExecute();

				callback.onDownloadStart();
				if (DownloadFramesTask.this.showDialog) {
					DownloadFramesTask.this.progressDialog.show();
				}
			}

			protected Void doExtract(Void... voidArr) {
				callback.onDownloadStart();
				try {
					// unzip catches its own exceptions and sets failed, so this catch only covers
					// what escapes it.
					DownloadFramesTask.this.unzip(zipPath, extractPath);
				} catch (Exception e) {
					Logger.logException(e);
				}
				return null;
			}

			protected void onExtractProgress(String... progress) {
				Logger.debug("Extract File Async", progress[0]);
				if (DownloadFramesTask.this.showDialog) {
					DownloadFramesTask.this.progressDialog.setProgress(Integer.parseInt(progress[0]));
				}
			}

			protected void onExtractFinished(Void result) {
				super.onPostExecute(result);
				if (!failed) {
					callback.onFinish();
				}
				if (DownloadFramesTask.this.showDialog) {
					DownloadFramesTask.this.progressDialog.dismiss();
				}
			}

			protected Void doInBackground(Void... voidArr) {
				return doExtract(voidArr);
			}

			protected void onPostExecute(Void result) {
				onExtractFinished(result);
			}

			protected void onProgressUpdate(String... progress) {
				onExtractProgress(progress);
			}
		}.execute(new Void[0]);
	}

	/**
	 * Exceptions are logged, mark the task failed and are not rethrown, and streams from the
	 * failing entry stay open.
	 */
	public void unzip(String zipFilePath, String destDirectory) {
		try {
			File file = new File(zipFilePath);
			ZipFile zipFile = new ZipFile(file);
			new File(destDirectory).mkdir();
			// The trailing separator stops sibling folders from passing the prefix test. With root
			// /s/stickers/, an entry ../stickers2/a.png resolves to /s/stickers2/a.png and is
			// skipped.
			String destRoot = new File(destDirectory).getCanonicalPath() + File.separator;
			Enumeration zipFileEntries = zipFile.entries();
			while (zipFileEntries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) zipFileEntries.nextElement();
				String currentEntry = entry.getName();
				File destFile = new File(destDirectory, currentEntry);
				// Skip entries whose path resolves outside the destination directory
				if (destFile.getCanonicalPath().startsWith(destRoot)) {
					// Creates the directories of nested entries before the file is opened, since
					// FileOutputStream won't create them.
					destFile.getParentFile().mkdirs();
					if (!entry.isDirectory()) {
						BufferedOutputStream dest;
						BufferedInputStream is = new BufferedInputStream(zipFile.getInputStream(entry));
						byte[] data = new byte[2048];
						FileOutputStream fos = new FileOutputStream(destFile);
						dest = new BufferedOutputStream(fos, 2048);
						while (true) {
							int currentByte = is.read(data, 0, 2048);
							if (currentByte == -1) {
								break;
							}
							dest.write(data, 0, currentByte);
						}
						dest.flush();
						dest.close();
						is.close();
					}
				}
			}
			zipFile.close();
		} catch (Exception e) {
			Logger.log("DownloadFramesFromServerAsync", "ERROR: " + e.getMessage());
			failed = true;
		}
	}


	/**
	 * Receives the percent strings published by download and passes them to the dialog as
	 * integers.
	 */
	protected void onDownloadProgress(String... progress) {
		Logger.debug("Download File Async", progress[0]);
		if (this.showDialog) {
			this.progressDialog.setProgress(Integer.parseInt(progress[0]));
		}
	}

	/**
	 * Runs even after a failed download, so extraction is still tried on whatever file is at
	 * zipPath.
	 */
	protected void onDownloadFinished(Void result) {
		callback.onDownloadStart();
		if (this.showDialog) {
			this.progressDialog.dismiss();
		}
		extractArchive();
	}

	protected void onPreExecute() {
		super.onPreExecute();
		// Must run before doInBackground, because download and unzip depend on the paths it sets.
		prepareFolder();
		if (this.showDialog) {
			this.progressDialog.show();
		}
		this.callback.onPrepare();
	}

	protected Void doInBackground(Void... voidArr) {
		return download(voidArr);
	}

	protected void onPostExecute(Void result) {
		onDownloadFinished(result);
	}

	protected void onProgressUpdate(String... progress) {
		onDownloadProgress(progress);
	}


}
