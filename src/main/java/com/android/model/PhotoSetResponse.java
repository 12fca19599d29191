/*
 * Gson shape for a photoset response: the photoset object holds a total count, a pages string, and
 * a photo array of medium and original URLs.
 */
package com.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PhotoSetResponse
{
    public class PhotoSet
    {
        @SerializedName("total")
        public int total;

        @SerializedName("pages")
        public String pages;

        /**
         * The JSON key is photo, singular, and it maps to photos.
         */
        @SerializedName("photo")
        public ArrayList<PhotoUrls>photos;

        public class PhotoUrls
        {
            @SerializedName("url_m")
            public String urlMedium;

            @SerializedName("url_o")
            public String urlOriginal;
        }
    }


    @SerializedName("photoset")
    public PhotoSet photoSet;
}
