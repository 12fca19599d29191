package com.android.wallpaper;

import android.app.Activity;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Response handler shared by the screens: a success hands the answer to onResponse; a failure
 * is logged and only onFinish follows.
 */
public abstract class BaseResponseHandler extends AsyncHttpResponseHandler {

    protected final Activity activity;

    public BaseResponseHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Gets the success callback's arguments unchanged.
     */
    public abstract void onResponse(int statusCode, Header[] headers, byte[] data);

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] data) {
        onResponse(statusCode, headers, data);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] data, Throwable error) {
        // Tagged with the screen's class name. activity must be non-null.
        Log.e(activity.getClass().getSimpleName(), "request failed: " + statusCode, error);
    }
}
