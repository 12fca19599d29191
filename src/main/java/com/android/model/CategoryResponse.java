/*
 * Gson-mapped response that pairs a status code with a CategoryList under the data key.
 */
package com.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryResponse implements Serializable
{
    @SerializedName("statuscode")
    public int statusCode;

    @SerializedName("data")
    public CategoryList data;
}
