// Stand-in for the Mobile Ads SDK's internal logger (obfuscated jm): b() logs a warning.
package com.google.android.gms.internal;

import android.util.Log;

public final class jm {
    public static void b(String message, Throwable error) {
        Log.w("Ads", message, error);
    }
}
