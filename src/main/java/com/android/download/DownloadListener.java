package com.android.download;

import com.android.model.DownloadParams;

/**
 * Told on the UI thread whether DownloadTask saved the file of params.image.
 */
public interface DownloadListener {
    void onDownloadComplete(Boolean success, DownloadParams params);
}
