// Stand-in for Facebook Audience Network's InterstitialAd: loads are answered by AdSettings; show() displays and dismisses at once.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad, AdSettings.ListenerSource {
    private InterstitialAdListener adListener;
    private boolean loaded = false;
    private boolean destroyed = false;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        AdSettings.answer(this, new Runnable() {
            @Override
            public void run() {
                loaded = !destroyed;
            }
        }, this);
    }

    @Override
    public AdListener listener() {
        return destroyed ? null : adListener;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** A loaded ad is used up: the listener hears onInterstitialDisplayed, then onInterstitialDismissed, on the main looper. */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    // No onLoggingImpression is sent, unlike the SDK, which logs an impression on
                    // display.
                    adListener.onInterstitialDisplayed(InterstitialAd.this);
                    adListener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
