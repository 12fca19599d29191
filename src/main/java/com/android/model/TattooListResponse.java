/*
 * Gson-mapped list response of ImageItem entries.
 */
package com.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TattooListResponse implements Serializable
{
    @SerializedName("statuscode")
    public int statusCode;

    @SerializedName("total_count")
    public String totalCount;

    /**
     * Starts empty, so a response without a data key still gives an empty list rather than null.
     */
    @SerializedName("data")
    public ArrayList<ImageItem> data = new ArrayList<>();
}
