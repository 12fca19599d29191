/*
 * Pairs an ImageItem with loaded and downloading flags, both of which start false.
 */
package com.android.model;

public class ItemState
{
    public ImageItem item;
    public boolean loaded = false;
    public boolean downloading = false;
}
