package com.android.model;

import com.google.gson.annotations.SerializedName;

public class ImageItem
{
    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    public String title;

    public boolean selected = false;

    public long timestamp;

    public String path;
}
