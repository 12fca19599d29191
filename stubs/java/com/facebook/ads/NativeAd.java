// Stand-in for Facebook Audience Network's NativeAd: loads are answered by AdSettings.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad, AdSettings.ListenerSource {
    private NativeAdListener adListener;
    private boolean destroyed = false;

    /**
     * Context and placement id are ignored; loads reach no ad server.
     */
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        AdSettings.answer(this, null, this);
    }

    @Override
    public AdListener listener() {
        return destroyed ? null : adListener;
    }

    public void destroy() {
        destroyed = true;
    }
}
