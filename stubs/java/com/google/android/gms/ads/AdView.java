// Stand-in for Google Mobile Ads' AdView: a banner container whose loads are answered by AdRequest.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;
    private boolean loading = false;
    private boolean destroyed = false;

    public AdView(Context context) {
        super(context);
    }

    /** No ad is served here, so the size and unit id go unused. */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The real AdView throws IllegalStateException when the size or unit id is unset, but this one
     * never checks.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        AdRequest.answer(new Runnable() {
            @Override
            public void run() {
                if (finish()) {
                    adListener.onAdLoaded();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (finish()) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** Ends a load; says whether a listener should hear of it. */
    private boolean finish() {
        loading = false;
        return !destroyed && adListener != null;
    }

    public boolean isLoading() {
        return loading;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        loading = false;
    }
}
