// Stand-in for Facebook Audience Network's NativeAd: loads are answered by AdSettings.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad, AdSettings.ListenerSource {
    private final String placementId;
    private NativeAdListener adListener;
    private boolean loaded = false;
    private boolean destroyed = false;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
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

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
