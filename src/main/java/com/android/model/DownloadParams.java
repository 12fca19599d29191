package com.android.model;

/**
 * A download for DownloadTask: the item, and what to do with the saved file (set as wallpaper,
 * share, or neither).
 */
public class DownloadParams
{
    public ImageItem image;

    public boolean isWallpaper = false;

    public boolean isShare = false;
}
