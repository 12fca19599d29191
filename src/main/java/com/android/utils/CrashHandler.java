package com.android.utils;

import android.content.Context;

/**
 * Reports an uncaught exception, then hands it on to the handler that was in place before the
 * first CrashHandler (so the process still ends as it would have).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Context context) {
        // Holds the application context, so a crash handler keeps no screen alive.
        this.context = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Installed again on every launch screen start: keep one link to the original handler.
        this.previous = current instanceof CrashHandler ? ((CrashHandler) current).previous : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Logger.reportException(context, "Crash in " + thread.getName(), e);
        // Null when there was no default handler. The crash is then only reported.
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
