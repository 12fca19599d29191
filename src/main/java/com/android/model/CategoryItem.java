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

    /**
     * Set by the client from the folder name; kept under their own keys so they survive the JSON
     * hand-over to the step viewer.
     */
    @SerializedName("display_name")
    public String displayName;

    @SerializedName("level")
    public String level;
}
