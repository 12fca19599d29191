package com.android.wallpaper;

import android.content.Context;
import android.os.Build;

import com.android.model.ImageItem;
import com.android.model.PhotoFile;
import com.android.utils.AppUtils;
import com.loopj.android.http.RequestParams;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;

/**
 * The app's server addresses, all on one base URL: the string resource server_url, overridden by
 * the pref "server_url" in the app's preferences file when set.
 */
public class WallpaperUrls {

    /** Folder of the how-to-draw categories and their images on the server. */
    private static final String APP_KEY = "howtodraw";

    /** Ends with "/" (the pref must too). */
    public static String getBaseUrl(Context context) {
        // Read on every call, so a changed pref applies to the next request.
        return AppUtils.getStringPref(context, "server_url", context.getString(R.string.server_url));
    }

    public static String getAppKey(Context context) {
        // The same key for every context.
        return APP_KEY;
    }

    /** App config (AppDataResponse), POSTed with getDeviceInfoParams. */
    public static String getAppConfigUrl(Context context) {
        return getBaseUrl(context) + "config.json";
    }

    public static RequestParams getDeviceInfoParams(Context context) {
        RequestParams params = new RequestParams();
        params.put("package", context.getPackageName());
        params.put("device", Build.MODEL);
        // Sent as a string.
        params.put("sdk", "" + Build.VERSION.SDK_INT);
        return params;
    }

    /** How-to-draw categories (CategoryResponse), GET. */
    public static String getCategoriesUrl(Context context) {
        // For example <base>categories?app=howtodraw.
        return getBaseUrl(context) + "categories?app=" + getAppKey(context);
    }

    /** Paged image list (TattooListResponse), POSTed with buildParams. */
    public static String getApiUrl(Context context) {
        return getBaseUrl(context) + "list";
    }

    /** start: index of the first item; count: page size. */
    public static RequestParams buildParams(Context context, String start, String count) {
        RequestParams params = new RequestParams();
        // Sent as given, without checks.
        params.put("start", start);
        params.put("count", count);
        return params;
    }

    /**
     * local = false: the item's image on the server (one size there, so size is not sent);
     * local = true: the saved file, from item.path.
     */
    public static String getWallpaperUrl(Context context, ImageItem item, int size, boolean local) {
        if (local) {
            return "file://" + item.path;
        }
        // fileName is appended without URL encoding.
        return getBaseUrl(context) + "images/" + item.fileName;
    }

    /** A saved work on storage. */
    public static String getFileUrl(Context context, PhotoFile photo) {
        return "file://" + photo.path;
    }

    /** Photo set (PhotoSetResponse) of the image grid, GET. */
    public static String getPhotoSetUrl(Context context) {
        return getBaseUrl(context) + "photoset";
    }

    /** Zip of a frame or sticker pack, e.g. "stickers1" gives <base>packs/stickers1.zip. */
    public static String getPackUrl(Context context, String pack) {
        return getBaseUrl(context) + "packs/" + pack + ".zip";
    }
}
