package com.android.download;

import android.app.Activity;
import android.os.AsyncTask;

import com.android.dialog.DialogCancelListener;
import com.android.dialog.DownloadProgressDialog;
import com.android.model.DownloadParams;
import com.android.model.ImageItem;
import com.android.utils.AdConfig;
import com.android.utils.AppConstants;
import com.android.utils.Logger;
import com.android.wallpaper.WallpaperUrls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the full image of params.image from WallpaperUrls into the app folder
 * (AppConstants.STORAGE_PATH) as x_<name>_<title>.jpg, the name AppUtils.loadSavedPhotos,
 * hasPhotoNamed and findPhotoPath read. Then, on the UI thread, the listener gets the result and
 * the callback onFinished (saved) or onFailed.
 */
public class DownloadTask extends AsyncTask<String, Integer, Boolean> {

    /** Steps of the download, on the UI thread. */
    public interface Callback {
        void onStarted();

        void onFinished();

        void onFailed();
    }

    private final Activity activity;
    private final DownloadParams params;
    private final DownloadListener listener;
    private final Callback callback;
    private final File file;
    private final DownloadProgressDialog progressDialog;

    /** mode: the screens all pass 1, a progress dialog whose Cancel stops the download. */
    public DownloadTask(Activity activity, DownloadParams params, int mode, DownloadListener listener, Callback callback) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
        this.callback = callback;
        this.file = new File(AppConstants.STORAGE_PATH, getFileName(params.image));
        progressDialog = new DownloadProgressDialog(activity, "Downloading...", new DialogCancelListener() {
            @Override
            public void onCancel(Boolean isCancelled) {
                if (isCancelled) {
                    cancel(true);
                }
            }
        });
        progressDialog.setTask(this);
        progressDialog.setCancelable(false);
    }

    /** The saved file's name for an item: x_<name>_<title>.jpg. */
    private static String getFileName(ImageItem item) {
        return "x_" + item.name + "_" + item.title + ".jpg";
    }

    @Override
    protected void onPreExecute() {
        progressDialog.show();
        callback.onStarted();
    }

    @Override
    protected Boolean doInBackground(String... unused) {
        try {
            String url = WallpaperUrls.getWallpaperUrl(activity, params.image, AdConfig.getRequiredHeight(activity), false);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            int length = connection.getContentLength();
            file.getParentFile().mkdirs();
            InputStream input = connection.getInputStream();
            OutputStream output = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long total = 0;
            int count;
            try {
                while ((count = input.read(buffer)) != -1 && !isCancelled()) {
                    output.write(buffer, 0, count);
                    total += count;
                    if (length > 0) {
                        publishProgress((int) (100 * total / length));
                    }
                }
            } finally {
                output.close();
                input.close();
            }
            if (!isCancelled() && (length < 0 || total == length)) {
                return true;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        // A partial file would count as saved.
        file.delete();
        return false;
    }

    @Override
    protected void onProgressUpdate(Integer... percent) {
        progressDialog.setProgress(percent[0]);
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        listener.onDownloadComplete(saved, params);
        if (saved) {
            callback.onFinished();
        } else {
            callback.onFailed();
        }
    }

    @Override
    protected void onCancelled(Boolean saved) {
        callback.onFailed();
    }
}
