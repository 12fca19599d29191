/*
 * Gson-mapped ad entry holding a name and an image string.
 */
package com.android.model;

import com.google.gson.annotations.SerializedName;

public class AdItem
{
    @SerializedName("name")
    public String name;

    @SerializedName("image")
    public String image;
}
