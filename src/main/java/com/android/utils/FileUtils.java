package com.android.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns the Uri a camera or gallery app hands back into a file path.
 */
public class FileUtils {

    /**
     * Handles file Uris, media store and document Uris (external storage, downloads, media). Returns
     * null when the Uri names no local file.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Document Uris exist from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            // The limit of 2 keeps colons in the path: "primary:DCIM/a:b.jpg" gives "primary" and
            // "DCIM/a:b.jpg".
            String[] idParts = DocumentsContract.getDocumentId(uri).split(":", 2);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // Only the primary volume maps to a path. Other volumes give null.
                return "primary".equalsIgnoreCase(idParts[0]) && idParts.length > 1
                        ? Environment.getExternalStorageDirectory() + "/" + idParts[1] : null;
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                if ("raw".equals(idParts[0])) {
                    // After "raw:" the id is already a file path.
                    return idParts[1];
                }
                return queryData(context, ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.parseLong(idParts[idParts.length - 1])), null, null);
            }
            if ("com.android.providers.media.documents".equals(authority) && idParts.length > 1) {
                // Any type but video is looked up among the images.
                Uri contentUri = "video".equals(idParts[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                return queryData(context, contentUri, "_id=?", new String[]{idParts[1]});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Other content Uris: the provider's own _data column.
            return queryData(context, uri, null, null);
        }
        return null;
    }

    /** The _data column (the file path) of the first row, or null. */
    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // A failed query is logged and gives null.
            Logger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
