/*
 * Image entry in which id, name and fileName use explicit JSON keys, while title, selected,
 * timestamp and path fall back to their field names.
 */
package com.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageItem implements Serializable
{
    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    public String title;

    @SerializedName("file_name")
    public String fileName;

    public boolean selected = false;

    public long timestamp;

    public String path;
}
