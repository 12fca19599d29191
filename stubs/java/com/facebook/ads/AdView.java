// Stand-in for Facebook Audience Network's AdView: a banner whose loads are answered by AdSettings.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad, AdSettings.ListenerSource {
    private AdListener adListener;
    private boolean destroyed = false;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        // The placement id goes unused; the banner only reserves its height and draws no ad.
        setMinimumHeight(Math.round(adSize.getHeight() * context.getResources().getDisplayMetrics().density));
    }

    public void setAdListener(AdListener adListener) {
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
