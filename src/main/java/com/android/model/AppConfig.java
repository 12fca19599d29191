/*
 * Remote configuration that Gson reads from the meta_values object of AppDataResponse, with each
 * JSON key given by its SerializedName. Most settings are ints, but the position fields and
 * showAdAfterDays arrive as strings. Ad unit ids sit in the nested AdmobIds and FacebookIds
 * objects, and ad entries sit in adData.
 */
package com.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AppConfig
{
    @SerializedName("rotate_data")
    public int rotateData;

    @SerializedName("rotate_position")
    public String rotatePosition;

    @SerializedName("direct_position")
    public String directPosition;

    @SerializedName("interstitial_position")
    public String interstitialPosition;

    @SerializedName("progress_delay")
    public int progressDelay;

    @SerializedName("show_progress")
    public int showProgress;

    @SerializedName("reload_ad_view")
    public int reloadAdView;

    @SerializedName("fb_ad_id")
    public FacebookIds fbAdId;

    @SerializedName("admob_ad_id")
    public AdmobIds admobAdId;

    @SerializedName("rate_us_count")
    public int rateUsCount;

    @SerializedName("flickr_img")
    public int flickrImg;

    @SerializedName("blog_data")
    public int blogData;

    @SerializedName("flip_ads_delay")
    public int flipAdsDelay;
    
    /**
     * This is a string, not an int, so any numeric use must parse it first.
     */
    @SerializedName("show_ad_after_days")
    public String showAdAfterDays;
    
    @SerializedName("ad_data")
    public ArrayList<AdItem> adData;
    
    @SerializedName("ad_ratio")
    public AdRatio adRatio;
    
    @SerializedName("is_update")
    public int isUpdate;

    @SerializedName("update_app_url")
    public String updateAppUrl;

    @SerializedName("current_app_version")
    public int currentAppVersion;


    /**
     * Non-static inner classes, so each instance belongs to an enclosing AppConfig; Gson fills
     * them from nested objects in the same JSON.
     */
    public class AdRatio
    {
        @SerializedName("google")
        public int google;

        @SerializedName("facebook")
        public int facebook;
    }
    
    public class AdmobIds
    {
        @SerializedName("interstitial")
        public String interstitial;

        @SerializedName("banner")
        public String banner;
    }

    public class FacebookIds
    {
        @SerializedName("interstitial")
        public String interstitial;

        @SerializedName("banner")
        public String banner;

        /**
         * The Java field has a different name because native is a reserved word; the JSON key
         * stays native.
         */
        @SerializedName("native")
        public String nativeAd;
    }
}
