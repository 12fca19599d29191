package com.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryItem implements Serializable
{
    @SerializedName("name")
    public String name;

    @SerializedName("category")
    public String category;

    @SerializedName("type")
    public String type;

    /**
     * Album must stay Serializable because this class is.
     */
    @SerializedName("sub_dir")
    public Album subDir;
}
