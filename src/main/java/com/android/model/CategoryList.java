/*
 * Wraps the categories array of CategoryItem and serves as the data field of CategoryResponse.
 */
package com.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryList implements Serializable
{
    @SerializedName("categories")
    public ArrayList<CategoryItem> categories;
}
