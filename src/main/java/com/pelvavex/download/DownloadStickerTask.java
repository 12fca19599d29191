package com.pelvavex.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.android.dialog.DialogCancelListener;
import com.android.dialog.DownloadProgressDialog;
import com.android.utils.AppConstants;
import com.android.utils.Logger;
import com.android.wallpaper.WallpaperUrls;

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
 * Downloads a single fixed zip into BASE_PATH + "frames" and then extracts it there in a second
 * AsyncTask. listener.onFinish fires only after a download and extraction that did not fail.
 */
public class DownloadStickerTask extends AsyncTask<Void, String, Void> {

	private final Context context;
	private boolean showDialog = false;
	DownloadProgressDialog progressDialog;


	String zipPath;
	String folderPath;
	String extractPath;
	private String folderName = "frames";
	private File folder;
	private DownloadCallback listener;
	// Set when the download or the extraction fails; onFinish is then not called.
	private boolean failed = false;

	public interface DownloadCallback {
		void onPrepare();

		void onDownloadStart();

		void onFinish();
	}

	public DownloadStickerTask(Context context, boolean showDialog, DownloadCallback listener) {
		this.context = context;
		this.showDialog = showDialog;
		this.listener = listener;
		if (showDialog) {
			// The dialog's cancel callback cancels this task, but only when the dialog reports
			// true. Touch-outside and back cancellation are both disabled.
			this.progressDialog = new DownloadProgressDialog(context, "Downloading...", new DialogCancelListener() {
				public void onCancel(Boolean isCancelled) {
					Logger.log("DownloadStickerFronServerAsync", "dialogCancelListener::" + isCancelled);
					if (isCancelled) {
						DownloadStickerTask.this.cancel(true);
					}
				}
			});
			this.progressDialog.setTask(this);
			this.progressDialog.setCanceledOnTouchOutside(false);
			this.progressDialog.setCancelable(false);
		}
	}

	ArrayList<File> files = new ArrayList<>();

	@SuppressLint("LongLogTag")
	private void prepareFolder() {
		this.folderPath = AppConstants.STORAGE_PATH + this.folderName;
		this.extractPath = folderPath;
		// The archive is stored inside the folder it extracts into, e.g. BASE_PATH +
		// "frames/frames.zip".
		this.zipPath = this.folderPath + "/" + this.folderName + ".zip";
		this.folder = new File(this.folderPath);
		if (!this.folder.exists()) {
			this.folder.mkdirs();
		}
	}

	/**
	 * Runs on the worker thread, so onDownloadStart is called off the main thread. Any exception
	 * is logged and marks the task failed; onPostExecute still runs and extraction is attempted on
	 * whatever file exists, but onFinish is not called.
	 */
	protected Void download(Void... voidArr) {
		this.listener.onDownloadStart();
		try {
			// The frames pack on the content server named by the server_url setting.
			URL url = new URL(WallpaperUrls.getPackUrl(this.context, "other_frames"));
			URLConnection connection = url.openConnection();
			connection.connect();
			// getContentLength returns -1 when the server sends no length. The percentage below
			// then becomes negative, and a length of 0 with data would throw ArithmeticException
			// inside the try.
			int fileLength = connection.getContentLength();
			Logger.debug("ANDRO_ASYNC", "Lenght of file: " + fileLength);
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
				// Progress is integer percent, e.g. 512 of 2048 bytes gives "25", parsed back by
				// onDownloadProgress.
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
	 * Extraction runs in its own AsyncTask so it doesn't block the main thread. It reuses the
	 * download dialog, dismisses it when done, and then calls onFinish unless the download or the
	 * extraction failed.
	 */
	public void extractArchive() {
		new AsyncTask<Void, String, Void>() {
			protected void onPreExecute() {
				super.onPreExecute();
			}

			protected Void doExtract(Void... voidArr) {
				try {
					DownloadStickerTask.this.unzip(DownloadStickerTask.this.zipPath, DownloadStickerTask.this.extractPath);
				} catch (Exception e) {
					Logger.logException(e);
				}
				return null;
			}

			protected void onExtractProgress(String... progress) {
				Logger.debug("Extract File Async", progress[0]);
				if (DownloadStickerTask.this.showDialog) {
					DownloadStickerTask.this.progressDialog.setProgress(Integer.parseInt(progress[0]));
				}
			}

			protected void onExtractFinished(Void result) {
				super.onPostExecute(result);
				if (DownloadStickerTask.this.showDialog) {
					DownloadStickerTask.this.progressDialog.dismiss();
				}
				if (!failed) {
					DownloadStickerTask.this.listener.onFinish();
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
	 * Failures are logged, mark the task failed and are not rethrown. Streams opened for the
	 * failing entry stay open, and entries written before the error remain on disk.
	 */
	public void unzip(String zipFilePath, String destDirectory) {
		try {
			File file = new File(zipFilePath);
			ZipFile zipFile = new ZipFile(file);
			new File(destDirectory).mkdir();
			// The trailing separator stops a sibling such as "frames2" from passing the prefix
			// test against "frames".
			String destRoot = new File(destDirectory).getCanonicalPath() + File.separator;
			Enumeration zipFileEntries = zipFile.entries();
			while (zipFileEntries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) zipFileEntries.nextElement();
				String currentEntry = entry.getName();
				File destFile = new File(destDirectory, currentEntry);
				// Skip entries whose path resolves outside the destination directory
				if (destFile.getCanonicalPath().startsWith(destRoot)) {
					// Parent directories are created for every entry, including directory entries,
					// so empty directories in the archive still appear on disk.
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
			Logger.log("DownloadStickerFronServerAsync", "ERROR: " + e.getMessage());
			failed = true;
		}
	}

	protected void onDownloadProgress(String... progress) {
		Logger.debug("Download File Async", progress[0]);
		if (this.showDialog) {
			this.progressDialog.setProgress(Integer.parseInt(progress[0]));
		}
	}

	protected void onDownloadFinished(Void result) {
		extractArchive();
	}

	protected void onPreExecute() {
		super.onPreExecute();
		prepareFolder();
		this.listener.onPrepare();
		if (this.showDialog) {
			this.progressDialog.show();
		}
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

	int currentIndex = -1;
	int completed = 0;

}
