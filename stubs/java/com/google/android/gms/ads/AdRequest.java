// Stand-in for Google Mobile Ads' AdRequest: nothing fills unless a test calls setTestFill(true).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private static boolean fill = false;

    /** Test switch: true makes every later load fill, false (the default) answers "no fill". */
    public static void setTestFill(boolean fillAds) {
        fill = fillAds;
    }

    /** Answers a load on the main looper: onAdLoaded when filling, else onAdFailedToLoad(no fill). */
    static void answer(final Runnable onFill, final Runnable onNoFill) {
        final boolean filled = fill;
        new Handler(Looper.getMainLooper()).post(filled ? onFill : onNoFill);
    }

    public static final class Builder {
        /** Test devices get test ads from the real SDK; every device is alike here. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
