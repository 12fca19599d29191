/*
 * Top-level Gson response: a status code, the AppConfig under meta_values, and an int under
 * disabled_ad.
 */
package com.android.model;

import com.google.gson.annotations.SerializedName;

public class AppDataResponse
{
    @SerializedName("statuscode")
    public int statusCode;

    @SerializedName("meta_values")
    public AppConfig metaValues;

    @SerializedName("disabled_ad")
    public int disabledAd;
}
