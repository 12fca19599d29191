package com.android.utils;

import android.content.Context;
import android.util.Log;

/**
 * The app's logging, over android.util.Log. A null message is logged as "null".
 */
public class Logger {
    private static final String TAG = "Logger";

    /**
     * Same output as debug.
     */
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /**
     * Logged under this class's own tag, "Logger", with the throwable's stack trace.
     */
    public static void logException(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    /** An error worth reporting, with the place (tag) it happened in. */
    public static void reportException(Context context, String tag, Throwable e) {
        // The tag passed in is used, not "Logger".
        Log.e(tag, "reported: " + e, e);
    }
}
