/*
 * Loads one medium-rectangle ad into a LinearLayout that the caller supplies, using either a
 * Google AdView or a rendered Facebook native ad. init stores the container and context, and when
 * a network is available it reaches loadBannerAd. That method asks AppUtils.getRandomAdType for a
 * type: type 2 goes to loadFacebookAd and every other value goes to loadGoogleAd. Each network's
 * failure callback can hand over to the other network when that network's ratio preference is
 * exactly 100. The container, context and current ad objects are shared fields read by every load
 * method and callback, so init has to run first.
 */
package com.pelvavex.photosuit;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.android.utils.AdConfig;
import com.android.utils.AppConstants;
import com.android.utils.AppUtils;
import com.android.utils.Logger;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerAdHelper {
    /**
     * Each loadGoogleAd call creates a new view here, and a failed load sets it back to null, so
     * readers must check it for null.
     */
    public AdView googleAdView;
    public Handler handler = new Handler();
    LinearLayout adContainer;
    String logTag = "LocalBaseExitDialog";
    Context context;
    private NativeAd facebookAd;
    /**
     * Cleared at the start of every Google load and set when that load succeeds; the Facebook path
     * never changes it.
     */
    boolean adLoaded;


    /**
     * A single listener instance is attached to every AdView this helper creates, so it always
     * acts on whichever view is current in googleAdView.
     */
    private AdListener googleAdListener = new AdListener() {
        public void onAdOpened() {
            super.onAdOpened();
        }

        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            // The container is hidden first, so a failed Google load leaves nothing on screen
            // unless the Facebook fallback below later loads and shows its own view.
            adContainer.setVisibility(View.GONE);
            try {
                if (googleAdView != null) {
                    googleAdView.destroy();
                    googleAdView = null;
                }
                // Hands over to Facebook only when the google_ad_ratio preference equals 100; with
                // the default of 0 the failure stops here.
                if (AppUtils.getIntPref(context, "google_ad_ratio",0) == 100) {
                    loadFacebookAd(true);
                }
                Logger.log(logTag, "onAdFailedToLoad: error: " + errorCode);
            } catch (Exception e) {
            }
        }

        public void onAdLoaded() {
            super.onAdLoaded();
            try {
                adLoaded = true;
                Logger.log(logTag, "onAdLoaded: google");
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    };

    private void addAdToContainer() {
        if (adContainer != null) {
            // Any earlier ad, such as a rendered Facebook view, is removed so the container holds
            // one ad at a time.
            adContainer.removeAllViews();
            adContainer.addView(googleAdView);
            // Shows the container only if it is hidden and the AppConstants.adDisabledKey preference is false.
            if (!AppUtils.getBooleanPref(context, AppConstants.adDisabledKey, false) && adContainer.getVisibility() == View.GONE) {
                adContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void loadAdIfOnline() {
        if (AppUtils.isNetworkAvailable(context)) {
            loadBannerAd();
        }
    }

    /**
     * Must be called before any load method, because every load and callback reads the container
     * and context stored here.
     */
    public void init(LinearLayout linearLayout, Context context) {
        adContainer = linearLayout;
        this.context = context;
        if (AppUtils.isNetworkAvailable(context)) {
            loadAdIfOnline();
        }
    }

    public void loadGoogleAd(boolean force) {
        adLoaded = false;
        if (adContainer != null) {

            try {
                // Software layer on API 21 and Nexus devices
                boolean layerTypeSoftware = false;
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                    layerTypeSoftware = true;
                }
                boolean nexusCheck = Build.MODEL.toLowerCase().contains("nexus");
                // The software layer is set on the container rather than on the ad view, and any
                // exception here is swallowed so the ad request below still goes ahead.
                if (layerTypeSoftware || nexusCheck) {
                    adContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception e) {
            }
        }
        // The view is built even when no container was set; in that case addAdToContainer skips
        // attaching it.
        googleAdView = new AdView(context);
        // The unit id comes from the googleBannerKey preference and falls back to
        // AdConfig.googleBannerId.
        googleAdView.setAdUnitId(AppUtils.getStringPref(context, AppConstants.googleBannerKey, AdConfig.googleBannerId));
        googleAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        googleAdView.setAdListener(googleAdListener);
        googleAdView.loadAd(new AdRequest.Builder().addTestDevice(AdConfig.TEST_DEVICE_ID).addTestDevice(AdConfig.TEST_DEVICE_ID_2).addTestDevice(AdConfig.TEST_DEVICE_ID_3).build());
        // The view is attached as soon as the request starts, not in onAdLoaded, so the container
        // can become visible before the ad has filled; a failure hides it again.
        addAdToContainer();
    }

    protected void loadBannerAd() {
        Logger.log(logTag, "loadBannerAd ||");
        if (AppUtils.isNetworkAvailable(context) && adContainer != null) {
            try {
                Logger.log(logTag, "loadBannerAd: addlay not null");
                Logger.log(logTag, "loadBannerAd  IN ||");
                int adType = AppUtils.getRandomAdType(context);
                Logger.log(logTag, "*** getRandomAd **" + adType);
                // Any type other than 2 falls back to the Google banner
                if (adType == 1 || adType != 2) {
                    loadGoogleAd(true);
                    return;
                }
                loadFacebookAd(true);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    public void loadFacebookAd(boolean force) {
        // The placement id comes from the facebookNativeKey preference with
        // AdConfig.facebookNativeId as fallback, and the new NativeAd replaces whatever facebookAd
        // held before.
        facebookAd = new NativeAd(context, AppUtils.getStringPref(context, AppConstants.facebookNativeKey, AdConfig.facebookNativeId));
        facebookAd.setAdListener(new NativeAdListener() {
            public void onAdClicked(Ad ad) {
            }

            public void onError(Ad ad, AdError adError) {
                if (facebookAd != null) {
                    facebookAd.destroy();
                    facebookAd = null;
                }
                // Works like the Google fallback in reverse: Google is tried only when
                // facebook_ad_ratio equals 100.
                if (AppUtils.getIntPref(context, "facebook_ad_ratio",0) == 100) {
                    loadGoogleAd(true);
                }
                Logger.log(logTag, "loadAdloadFacebooknative: error: " + adError.getErrorMessage());
            }

            public void onAdLoaded(Ad ad) {
                NativeAdViewAttributes attr = new NativeAdViewAttributes().setBackgroundColor(Color.LTGRAY).setTitleTextColor(Color.WHITE).setDescriptionTextColor(Color.CYAN);
                // Renders into the SDK's HEIGHT_300 template with a light gray background, white
                // title and cyan description text.
                View adView = NativeAdView.render(context, facebookAd, NativeAdView.Type.HEIGHT_300, attr);
                // Replaces whatever the container held, including a Google view that
                // addAdToContainer attached earlier.
                adContainer.removeAllViews();
                adContainer.addView(adView);
                // Unlike addAdToContainer, this shows the container whether or not it was hidden,
                // but it still respects the adDisabledKey preference.
                if (!AppUtils.getBooleanPref(context, AppConstants.adDisabledKey, false)) adContainer.setVisibility(View.VISIBLE);
            }

            public void onLoggingImpression(Ad ad) {
            }

            public void onMediaDownloaded(Ad ad) {
            }
        });
        facebookAd.loadAd();
    }
}
