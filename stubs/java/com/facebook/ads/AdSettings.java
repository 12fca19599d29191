// Stand-in for Facebook Audience Network's AdSettings: nothing fills unless a test calls setTestFill(true).
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdSettings {
    private static boolean fill = false;

    /** Test switch: true makes every later load fill, false (the default) answers "no fill". */
    public static void setTestFill(boolean fillAds) {
        fill = fillAds;
    }

    /** Answers a load on the main looper: onFill (may be null) and onAdLoaded when filling, else onError(NO_FILL). */
    static void answer(final Ad ad, final Runnable onFill, final ListenerSource source) {
        final boolean filled = fill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = source.listener();
                if (filled && onFill != null) {
                    onFill.run();
                }
                if (listener != null) {
                    if (filled) {
                        listener.onAdLoaded(ad);
                    } else {
                        listener.onError(ad, AdError.NO_FILL);
                    }
                }
            }
        });
    }

    /** The listener at answer time (it may be set after loadAd). */
    interface ListenerSource {
        AdListener listener();
    }
}
