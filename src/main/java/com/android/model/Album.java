/*
 * Gson-mapped album: a thumb string plus a list of image strings; it is Serializable because
 * CategoryItem embeds one.
 */
package com.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Album implements Serializable
{
    @SerializedName("thumb")
    public String thumb;

    @SerializedName("images")
    public ArrayList<String> images;
}
