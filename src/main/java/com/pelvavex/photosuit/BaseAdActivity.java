/*
 * Base activity that screens extend to get ads, a progress indicator, storage permission checks
 * and an image loader. A bottom banner lives in a LinearLayout container. setupBanner() schedules
 * a delayed refresh. refreshBannerAd() then either loads a Google or Facebook banner, falling back
 * once to the other network, or attaches a view supplied by AdUtils and polls until it is ready.
 * Interstitials are held in static fields, so every screen shares them. onResume() starts loading
 * one, and processInterstitial() or showInterstitialAd() shows it. Ad counters kept in AppUtils
 * preferences decide when a full-screen ad may appear. The handler, the runnables and the
 * listeners all read and write the same instance flags (bannerLoaded, bannerShown, isRetry,
 * rotateData, progressDialog), so the order of calls matters.
 */
package com.pelvavex.photosuit;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.android.dialog.DialogHelper;
import com.android.progressview.ProgressLoader;
import com.android.utils.AdConfig;
import com.android.utils.AdUtils;
import com.android.utils.AppConstants;
import com.android.utils.AppUtils;
import com.android.utils.Logger;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;

import java.util.ArrayList;

/**
 * Subclasses inherit the lifecycle overrides below, which pause, resume and destroy the banners
 * and cancel every posted runnable. A subclass that overrides them should call through to keep
 * that cleanup.
 */
public class BaseAdActivity extends AppCompatActivity {
    /**
     * Static, so the list outlives each activity and is shared by every subclass. addImage()
     * appends to it.
     */
    public static ArrayList<String> imageArray = new ArrayList<>();
    public static ArrayList<String> savedImages = new ArrayList<>();
    /**
     * Static and shared by all instances. loadGoogleInterstitial() replaces it whenever it is null
     * or not loaded. Its listener is replaced by whichever method ran last, so the latest caller's
     * callback is the one that fires.
     */
    static InterstitialAd googleInterstitial;
    /**
     * Static counterpart for the Facebook network. loadFacebookInterstitial() replaces it, and its
     * listener is overwritten on the same last-caller-wins basis as the Google object.
     */
    static com.facebook.ads.InterstitialAd facebookInterstitial;
    /**
     * Null until initHelper() succeeds. If AppUtils.initImageLoader throws, it stays null.
     */
    public ImageLoader dataHelper;
    /**
     * getClass() returns the runtime subclass, so log lines carry the concrete screen's class name
     * rather than this base class.
     */
    public String className = getClass().getName();
    public DialogHelper dialogHelper = new DialogHelper();
    /**
     * Created while the activity is constructed on the main thread, so every runnable posted here
     * runs on the UI thread and may touch adLayout directly.
     */
    public Handler handler = new Handler();
    /**
     * Container for whatever banner is current. It is looked up once by id and stays null if the
     * layout has no such view, so most uses check it for null first.
     */
    protected LinearLayout adLayout;
    /**
     * Created on first use by showProgress(true) and reused afterwards.
     */
    ProgressLoader progressView;
    private AdView googleBanner;
    /**
     * Set by the two banner load methods. While true, one failure of the current network triggers
     * a load from the other network with the flag cleared, so a second failure stops the chain
     * instead of bouncing back and forth.
     */
    private boolean isRetry = false;
    private com.facebook.ads.AdView facebookBanner;
    /**
     * Posted by setupBanner() after 1500 ms. It rechecks the network because connectivity may
     * have changed during that delay.
     */
    protected Runnable loadAdRunnable = new Runnable() {
        @Override
        public void run() {
            // This runs 1500 ms after scheduling, so the network is checked again here. If it is
            // gone, nothing is loaded and nothing is rescheduled.
            if (!AppUtils.isNetworkAvailable(BaseAdActivity.this.getActivity2())) {
                return;
            }
            refreshBannerAd();
        }
    };
    /**
     * Posted by refreshBannerAd() 1500 ms after it asks AdUtils to load its view. Calling
     * refreshBannerAd() again forms a polling loop. The loop ends once the view reports loaded,
     * the network is lost, or the callbacks are removed.
     */
    protected Runnable reloadAdRunnable = new Runnable() {
        @Override
        public void run() {
            refreshBannerAd();
        }
    };
    // Alternates the banner between hidden and visible unless rotation is disabled
    protected Runnable rotateAdRunnable = new Runnable() {
        @Override
        public void run() {
            // With rotation data on, this only clears bannerShown and makes the container visible,
            // and it does not re-post itself.
            if (BaseAdActivity.this.rotateData) {
                BaseAdActivity.this.bannerShown = false;
                if (BaseAdActivity.this.adLayout != null && BaseAdActivity.this.adLayout.getVisibility() == View.GONE) {
                    BaseAdActivity.this.adLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // Two-step cycle. Example: rotateAd() sets bannerShown false and posts this. The
                // first run flips bannerShown to true, hides the container and re-posts after 3000
                // ms. The second run flips it back to false and shows the container. The banner is
                // therefore gone for about 3 seconds.
                if (!BaseAdActivity.this.bannerShown) {
                    BaseAdActivity.this.bannerShown = true;
                    if (BaseAdActivity.this.adLayout != null && BaseAdActivity.this.adLayout.getVisibility() == View.VISIBLE) {
                        BaseAdActivity.this.adLayout.setVisibility(View.GONE);
                    }
                    BaseAdActivity.this.handler.postDelayed(BaseAdActivity.this.rotateAdRunnable, 3000);
                    return;
                }
                BaseAdActivity.this.bannerShown = false;
                if (BaseAdActivity.this.adLayout != null && BaseAdActivity.this.adLayout.getVisibility() == View.GONE) {
                    BaseAdActivity.this.adLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    /**
     * True only after a listener's onAdLoaded or after refreshBannerAd() finds the AdUtils view
     * loaded. loadBannerAd() and rotateAd() read it to decide whether to load again or rotate.
     */
    protected boolean bannerLoaded = false;
    /**
     * Starts true, so the first rotateAdRunnable run from refreshBannerAd() goes straight to the
     * show step. rotateAd() resets it to false to force the hide step first.
     */
    protected boolean bannerShown = true;
    /**
     * Mirrors the rotate_data preference. setupBanner(), rotateAd() and createProgressDialog()
     * each read that preference again rather than trusting this copy.
     */
    protected boolean rotateData = false;
    /**
     * Replaced by createProgressDialog() before each progress-delayed show. The interstitial open
     * and display listeners dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * Set just before a fallback Facebook interstitial is shown, and cleared when
     * onInterstitialDisplayed fires.
     */
    private boolean facebookAdShown = false;
    /**
     * Set just before a fallback Google interstitial is shown, and cleared when onAdOpened fires.
     */
    private boolean pendingGoogleAd = false;

    /**
     * A single listener instance is shared by every Google banner this activity builds. isRetry is
     * therefore read at failure time, not at the time the banner was created.
     */
    private AdListener googleBannerListener = new AdListener() {

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }


        @Override
        public void onAdFailedToLoad(int reasonCode) {
            super.onAdFailedToLoad(reasonCode);
            try {
                // Clearing the flag lets the next loadBannerAd() in reload mode try again instead
                // of skipping.
                BaseAdActivity.this.bannerLoaded = false;
                // The failed view is destroyed and the field nulled. loadBannerAd() treats a null
                // googleBanner as "needs loading".
                if (BaseAdActivity.this.googleBanner != null) {
                    BaseAdActivity.this.googleBanner.destroy();
                    BaseAdActivity.this.googleBanner = null;
                }
                Log.e(BaseAdActivity.this.className, "loadGoogleBannerAdd onAdFailedToLoad: " + reasonCode);
                Logger.log("LocalBaseActivity", "isRetry:|| " + BaseAdActivity.this.isRetry);
                // Example: loadBannerAd() picks Google and calls loadGoogleBannerAd(true). If that
                // fails, this branch calls loadFacebookBannerAd(false). If the Facebook banner
                // fails too, its onError sees isRetry false and stops there.
                if (BaseAdActivity.this.isRetry) {
                    BaseAdActivity.this.isRetry = false;
                    BaseAdActivity.this.loadFacebookBannerAd(false);
                    return;
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        // Lacks the annotation but still overrides AdListener.onAdLoaded, since the signature
        // matches.
        public void onAdLoaded() {
            super.onAdLoaded();
            try {
                BaseAdActivity.this.bannerLoaded = true;
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    };

    /**
     * Builds a fresh AdView on every call. With retry true, the fixed BANNER size is used. With
     * false, which is the path taken when falling back from Facebook, SMART_BANNER is used, and it
     * adapts to the screen width.
     */
    private void loadGoogleBannerAd(boolean retry) {
        Logger.log(this.className, "loadGoogleBannerAdd Call||");
        this.bannerLoaded = false;
        this.isRetry = retry;
        // The container is looked up lazily so this also works when setupBanner() was never
        // called. On the listed devices the layout is switched to a software layer.
        if (this.adLayout == null) {
            this.adLayout = (LinearLayout) findViewById(R.id.adLayout);
            try {
                // Only API level 21 exactly, plus any device whose model name contains "nexus",
                // gets the software layer here. setupBanner() applies it from API 21 upward.
                boolean isLollipop = Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP;
                boolean isNexus = Build.MODEL.toLowerCase().contains("nexus");
                if (isLollipop || isNexus) {
                    this.adLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        this.googleBanner = new AdView(getActivity2());
        // The ad unit id comes from a stored preference, with the AdConfig constant as the default
        // when none is stored.
        this.googleBanner.setAdUnitId(AppUtils.getStringPref(getActivity2(), AppConstants.googleBannerKey, AdConfig.googleBannerId));
        Logger.log(this.className, "********* Google Banner Ad loaded **********");
        if (retry) {
            this.googleBanner.setAdSize(AdSize.BANNER);
        } else {
            this.googleBanner.setAdSize(AdSize.SMART_BANNER);
        }
        this.googleBanner.setAdListener(this.googleBannerListener);
        // The listed ids are registered as test devices in the request. Ads load asynchronously,
        // and results arrive through googleBannerListener.
        this.googleBanner.loadAd(new AdRequest.Builder().addTestDevice(AdConfig.TEST_DEVICE_ID).addTestDevice(AdConfig.TEST_DEVICE_ID_2).addTestDevice(AdConfig.TEST_DEVICE_ID_3).build());
        // Removing the old children keeps one banner in the container. The container is forced
        // visible because rotation or refreshBannerAd() may have hidden it.
        if (this.adLayout != null) {
            this.adLayout.removeAllViews();
            this.adLayout.addView(this.googleBanner);
            if (this.adLayout.getVisibility() == View.GONE) {
                this.adLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Facebook counterpart of googleBannerListener, with the same flag handling and the same
     * one-step fallback controlled by isRetry.
     */
    com.facebook.ads.AdListener facebookBannerListener = new com.facebook.ads.AdListener() {
        public void onAdLoaded(Ad ad) {
            try {
                BaseAdActivity.this.bannerLoaded = true;
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        public void onError(Ad ad, AdError adError) {
            try {
                BaseAdActivity.this.bannerLoaded = false;
                if (BaseAdActivity.this.facebookBanner != null) {
                    BaseAdActivity.this.facebookBanner.destroy();
                    BaseAdActivity.this.facebookBanner = null;
                }
                Log.e(BaseAdActivity.this.className, "onError: " + adError.getErrorMessage());
                // Falls back to Google with retry false, so that banner uses SMART_BANNER and its
                // own failure will not return here.
                if (BaseAdActivity.this.isRetry) {
                    BaseAdActivity.this.isRetry = false;
                    BaseAdActivity.this.loadGoogleBannerAd(false);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        // Clicks and impressions need no handling for the banner.
        public void onAdClicked(Ad ad) {
        }

        public void onLoggingImpression(Ad ad) {
        }
    };

    /**
     * The captured activity and callback belong to the most recent caller, since each call
     * installs a new listener on the shared static ad. Does nothing while facebookInterstitial is
     * null.
     */
    private void setFacebookDirectAdListener(final Activity activity, final AdCallback callback) {
        if (facebookInterstitial != null) {
            facebookInterstitial.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    Logger.log(BaseAdActivity.this.className, "ProcessDir fb");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Logger.log(BaseAdActivity.this.className, "FacebookInterstial processdir onError: ");
                    // If Facebook fails and no Google ad is ready, a Google load starts, but only
                    // when the facebook_ad_ratio preference is exactly 100. Otherwise the failure
                    // simply ends here. A ready Google ad is shown instead, and its own listener
                    // then handles the close.
                    if (BaseAdActivity.googleInterstitial == null || !BaseAdActivity.googleInterstitial.isLoaded()) {
                        if (AppUtils.getIntPref(BaseAdActivity.this.getActivity2(), "facebook_ad_ratio", 0) == 100) {
                            BaseAdActivity.this.loadGoogleInterstitial();
                        }
                        return;
                    }
                    BaseAdActivity.this.pendingGoogleAd = true;
                    BaseAdActivity.googleInterstitial.show();
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // The progress dialog from a delayed show is dismissed once the ad actually
                    // appears on screen.
                    if (BaseAdActivity.this.progressDialog != null && BaseAdActivity.this.progressDialog.isShowing()) {
                        BaseAdActivity.this.progressDialog.dismiss();
                    }
                    if (BaseAdActivity.this.facebookAdShown) {
                        BaseAdActivity.this.facebookAdShown = false;
                    }
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Counters restart on dismissal, so the count toward the next ad begins again
                    // before the caller continues.
                    AppUtils.resetAdCounters(activity);
                    if (callback != null) {
                        callback.onAdFinished();
                    }
                }
            });
        }
    }

    /**
     * Continuation supplied by callers of processInterstitial(). onAdFinished() runs either
     * immediately or after the shown ad closes.
     */
    public interface AdCallback {
        void onAdFinished();
    }

    /**
     * Installs the listener used by processInterstitial() and loadGoogleInterstitial(). The callback
     * may be null, as in loadGoogleInterstitial(), and is only invoked when the ad closes. If the
     * ad never shows, processInterstitial() must have completed the callback itself.
     */
    private void setGoogleDirectAdListener(final Activity activity, final AdCallback callback) {
        if (googleInterstitial != null) {
            BaseAdActivity.googleInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    if (BaseAdActivity.this.progressDialog != null && BaseAdActivity.this.progressDialog.isShowing()) {
                        BaseAdActivity.this.progressDialog.dismiss();
                    }
                    if (BaseAdActivity.this.pendingGoogleAd) {
                        BaseAdActivity.this.pendingGoogleAd = false;
                    }
                    Logger.log(BaseAdActivity.this.className, "process---Localbase onAdOpened");
                }

                // Failure path. If isLoaded() still reports true the existing ad is shown. Otherwise a
                // ready Facebook ad is shown, or a Facebook load starts, but only when
                // google_ad_ratio is exactly 100.
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // Reads the static field when the failure arrives, so this inspects whichever
                    // Google ad object is current at that moment.
                    if (BaseAdActivity.googleInterstitial.isLoaded()) {
                        BaseAdActivity.googleInterstitial.show();
                    } else if (BaseAdActivity.facebookInterstitial == null || !BaseAdActivity.facebookInterstitial.isAdLoaded()) {
                        Logger.log(BaseAdActivity.this.className, "onAdFailedToLoad: --- ratio of google :" + AppUtils.getIntPref(BaseAdActivity.this.getActivity2(), "google_ad_ratio", 0));
                        if (AppUtils.getIntPref(BaseAdActivity.this.getActivity2(), "google_ad_ratio", 0) == 100) {
                            loadFacebookInterstitial();
                        }
                    } else {
                        BaseAdActivity.this.facebookAdShown = true;
                        BaseAdActivity.facebookInterstitial.show();
                    }
                }

                public void onAdLoaded() {
                    super.onAdLoaded();
                    Logger.log(BaseAdActivity.this.className, "process ------ onAdLoaded");
                }

                public void onAdClosed() {
                    super.onAdClosed();
                    Logger.log(BaseAdActivity.this.className, "process ******* onAdClosed");
                    // Counters are reset first and the callback runs second, so a caller that
                    // moves on to another screen sees fresh counters.
                    AppUtils.resetAdCounters(activity);
                    if (callback != null) {
                        callback.onAdFinished();
                    }
                }
            });
        }
    }

    /**
     * Below API 23 permissions are granted at install, so the result is always true there. From 23
     * on, write and read access must both be granted.
     */
    public boolean hasStoragePermission() {
        // WRITE is checked first, and READ is checked only when WRITE is granted. Either one
        // missing gives false.
        boolean flag = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity2(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                flag = false;
            } else if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity2(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Returns this activity typed as FragmentActivity. It serves as the Context and Activity
     * passed to the helpers throughout.
     */
    public FragmentActivity getActivity2() {
        return this;
    }

    /**
     * Caches are cleared on every call, so images displayed after this are fetched or decoded
     * again. Failures are logged and leave dataHelper as it was.
     */
    public void initHelper() {
        try {
            this.dataHelper = AppUtils.initImageLoader(getActivity2());
            this.dataHelper.clearDiskCache();
            this.dataHelper.clearMemoryCache();
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    /**
     * Does nothing without network or without a container. With the reload_ad_view preference set,
     * it loads a new network banner only when no Google banner exists or no banner has finished
     * loading. Otherwise it re-attaches the AdUtils view.
     */
    protected void loadBannerAd() {
        Logger.log(this.className, "loadBannerAd ||");
        if (AppUtils.isNetworkAvailable(getActivity2()) && this.adLayout != null) {
            try {
                if (AppUtils.getBooleanPref(getActivity2(), "reload_ad_view", false)) {
                    if (this.googleBanner == null || !this.bannerLoaded) {
                        Logger.log(this.className, "loadBannerAd  IN ||");
                        // Type 2 selects Facebook, and any other value selects Google. Both loads
                        // pass retry true, so each gets one fallback to the other network.
                        int currentNo = AppUtils.getRandomAdType(getApplicationContext());
                        Logger.log(this.className, "*** getRandomAd **" + currentNo);
                        switch (currentNo) {
                            case 2:
                                loadFacebookBannerAd(true);
                                return;
                            default:
                                loadGoogleBannerAd(true);
                                return;
                        }
                    }
                } else {
                    Logger.log(this.className, "AddUtils.getAdView Call");
                    // The container is emptied first so it ends up holding just the AdUtils view.
                    this.adLayout.removeAllViews();
                    this.adLayout.setVisibility(View.VISIBLE);
                    this.adLayout.addView(AdUtils.getAdView(getActivity2()));
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * Any pending reload poll is cancelled first, so at most one is queued. Example in the
     * non-reload mode: the view is not ready, so the container is hidden, AdUtils is asked to
     * load, and this runs again in 1500 ms. Once it is ready, loadBannerAd() attaches it,
     * bannerLoaded becomes true, and rotation is queued for 3000 ms later.
     */
    protected void refreshBannerAd() {
        if (AppUtils.isNetworkAvailable(getActivity2())) {
            BaseAdActivity.this.handler.removeCallbacks(BaseAdActivity.this.reloadAdRunnable);
            if (AppUtils.getBooleanPref(getActivity2(), "reload_ad_view", false)) {
                BaseAdActivity.this.loadBannerAd();
            } else if (AdUtils.isAdViewLoaded(getActivity2())) {
                BaseAdActivity.this.loadBannerAd();
                this.bannerLoaded = true;
                this.handler.removeCallbacks(this.rotateAdRunnable);
                this.handler.postDelayed(this.rotateAdRunnable, 3000);
            } else {
                this.bannerLoaded = false;
                if (this.adLayout != null && this.adLayout.getVisibility() == View.VISIBLE) {
                    this.adLayout.setVisibility(View.GONE);
                }
                AdUtils.loadAdView(getActivity2());
                this.handler.postDelayed(this.reloadAdRunnable, 1500);
            }
        }
    }

    /**
     * Acts only when a container exists and a banner has loaded. Every such call increments the
     * rotate counter, but canShowRotateAd() decides whether this call actually starts a rotation.
     */
    public void rotateAd() {
        try {
            Logger.log(this.className, "rotateAd Call");
            if (!(this.adLayout == null || !this.bannerLoaded)) {
                Logger.log(this.className, "rotateAd Call with add loaded");
                AppUtils.incrementRotateAdCounter(getActivity2());
                if (AppUtils.canShowRotateAd(getActivity2())) {
                    // The preference is read again, and bannerShown is reset so that, with
                    // rotation data off, the cycle begins by hiding the banner for 3 seconds.
                    setRotateData(AppUtils.getBooleanPref(getActivity2(), "rotate_data", false));
                    Logger.log(this.className, "canShowRotateAd Now");
                    this.bannerShown = false;
                    // Removing first means repeated calls restart a single cycle rather than
                    // stacking several.
                    this.handler.removeCallbacks(this.rotateAdRunnable);
                    this.handler.post(this.rotateAdRunnable);
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * The three runnables are cancelled before the container is emptied, so none of them can
     * re-show it afterwards. Only the Google banner and the AdUtils view are destroyed here; the
     * Facebook banner is released in onDestroy().
     */
    public void clearBannerAd() {
        try {
            this.handler.removeCallbacks(this.loadAdRunnable);
            this.handler.removeCallbacks(this.reloadAdRunnable);
            this.handler.removeCallbacks(this.rotateAdRunnable);
            if (this.adLayout != null) {
                this.adLayout.removeAllViews();
                if (this.adLayout.getVisibility() == View.VISIBLE) {
                    this.adLayout.setVisibility(View.GONE);
                }
            }
            try {
                if (AdUtils.isAdViewEnabled(getActivity2()) && AdUtils.isAdViewLoaded(getActivity2())) {
                    AdUtils.destroyAdView(getActivity2());
                }
                this.bannerLoaded = false;
                if (this.googleBanner != null) {
                    this.googleBanner.destroy();
                    this.googleBanner = null;
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Type 2 loads Facebook, and any other value loads Google. Each load method returns early when
     * its ad is already loaded, so repeated calls do not discard a ready ad.
     */
    public void loadInterstitialAd() {
        int currentNo = AppUtils.getRandomAdType(getApplicationContext());
        Logger.log(this.className, "*** getRandomAd **" + currentNo);
        switch (currentNo) {
            case 2:
                loadFacebookInterstitial();
                return;
            default:
                loadGoogleInterstitial();
                return;
        }
    }

    /**
     * Requires network, the ad flag off, and a Google interstitial object. Both listeners are
     * replaced so that closing either ad resets counters and starts loading the next one.
     * facebookInterstitial is dereferenced without a check, so when it is null the exception is
     * caught and logged and nothing shows.
     */
    public void showInterstitialAd(final Activity activity) {
        try {
            if (AppUtils.isNetworkAvailable(getActivity2()) && !AppUtils.isAdFlagEnabled(activity) && googleInterstitial != null) {
                googleInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        if (BaseAdActivity.this.progressDialog != null && BaseAdActivity.this.progressDialog.isShowing()) {
                            BaseAdActivity.this.progressDialog.dismiss();
                        }
                        if (BaseAdActivity.this.pendingGoogleAd) {
                            BaseAdActivity.this.pendingGoogleAd = false;
                        }
                        Logger.log(BaseAdActivity.this.className, "onAdOpened");
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        if (BaseAdActivity.googleInterstitial.isLoaded()) {
                            BaseAdActivity.googleInterstitial.show();
                        } else if (BaseAdActivity.facebookInterstitial != null && BaseAdActivity.facebookInterstitial.isAdLoaded()) {
                            BaseAdActivity.this.facebookAdShown = true;
                            BaseAdActivity.facebookInterstitial.show();
                        }
                    }

                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Logger.log(BaseAdActivity.this.className, "onAdLoaded");
                    }

                    public void onAdClosed() {
                        super.onAdClosed();
                        Logger.log(BaseAdActivity.this.className, "onAdClosed");
                        AppUtils.resetAdCounters(activity);
                        BaseAdActivity.this.loadInterstitialAd();
                    }
                });
                facebookInterstitial.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // If Facebook fails while a Google ad is ready, the Google ad is shown in
                        // its place.
                        if (BaseAdActivity.googleInterstitial != null && BaseAdActivity.googleInterstitial.isLoaded()) {
                            BaseAdActivity.this.pendingGoogleAd = true;
                            BaseAdActivity.googleInterstitial.show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        if (BaseAdActivity.this.progressDialog != null && BaseAdActivity.this.progressDialog.isShowing()) {
                            BaseAdActivity.this.progressDialog.dismiss();
                        }
                        if (BaseAdActivity.this.facebookAdShown) {
                            BaseAdActivity.this.facebookAdShown = false;
                        }
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        AppUtils.resetAdCounters(activity);
                        BaseAdActivity.this.loadInterstitialAd();
                    }
                });
                if (!AppUtils.getBooleanPref(activity, AppConstants.adDisabledKey, false)) {
                    // This choice sets which network is preferred for this show.
                    int currentNo = AppUtils.getRandomAdType(getApplicationContext());
                    Logger.log(this.className, "*** getRandomAd **" + currentNo);
                    boolean isGoogleAdLoaded = googleInterstitial.isLoaded();
                    boolean isFacebookAdLoaded = facebookInterstitial.isAdLoaded();
                    boolean isShowGoogle = true;
                    boolean isAdLoaded;
                    // Type 2 prefers Facebook and falls back to Google. Any other value prefers
                    // Google and falls back to Facebook. Example: type 1, Google not loaded,
                    // Facebook loaded gives isAdLoaded true and isShowGoogle false, so Facebook is
                    // shown. If neither is loaded, isAdLoaded stays false.
                    switch (currentNo) {
                        case 2:
                            isAdLoaded = facebookInterstitial.isAdLoaded();
                            if (!isAdLoaded) {
                                isAdLoaded = googleInterstitial.isLoaded();
                            } else {
                                isShowGoogle = false;
                            }
                            break;
                        default:
                            isAdLoaded = googleInterstitial.isLoaded();
                            if (!isAdLoaded) {
                                isAdLoaded = facebookInterstitial.isAdLoaded();
                                isShowGoogle = false;
                            }
                            break;
                    }
                    Logger.log(this.className, "*******************************************************");
                    Logger.log(this.className, "*** isAdLoaded : " + isAdLoaded);
                    Logger.log(this.className, "*** isGoogleAdLoaded : " + isGoogleAdLoaded);
                    Logger.log(this.className, "*** isFacebookAdLoaded : " + isFacebookAdLoaded);
                    Logger.log(this.className, "*** isShowGoogle: " + isShowGoogle);
                    Logger.log(this.className, "*******************************************************");
                    // With nothing ready, no ad appears this time. A load is started for a later
                    // call instead.
                    if (!isAdLoaded) {
                        loadInterstitialAd();
                        return;
                    }
                    // With show_progress set, a fresh dialog is shown first, and the ad follows
                    // after the PROGRESS_DELAY preference (default 1000 ms).
                    if (AppUtils.getBooleanPref(activity, "show_progress", false)) {
                        this.progressDialog = createProgressDialog();
                        if (isShowGoogle) {
                            if (isGoogleAdLoaded) {
                                showGoogleInterstitialWithProgress();
                            }
                        } else if (isFacebookAdLoaded) {
                            showFacebookInterstitialWithProgress();
                        }
                    } else if (isShowGoogle) {
                        if (isGoogleAdLoaded) {
                            Logger.log(this.className, "isGoogleAdLoaded");
                            googleInterstitial.show();
                        }
                    } else if (isFacebookAdLoaded) {
                        facebookInterstitial.show();
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * The callback lets the caller continue, for example to the next screen. It fires at once when
     * ads cannot show: no network, purchased, no interstitial objects, ads disabled, nothing
     * ready, or the progress_ad_count threshold not yet reached. When an ad is shown, it
     * fires only from that listener's close event. Callback must not be null on these immediate
     * paths.
     */
    public void processInterstitial(Activity activity, AdCallback callback) {
        try {
            if (AppUtils.isNetworkAvailable(getActivity2()) && !AppUtils.isAdFlagEnabled(activity)) {
                Logger.log(this.className, "ProcessDir");
                // With no interstitial object at all, there is nothing to show, so the caller
                // continues at once.
                if (googleInterstitial == null && facebookInterstitial == null) {
                    callback.onAdFinished();
                } else {
                    // Both listeners get the callback: whichever ad shows runs it when closed.
                    if (googleInterstitial != null) {
                        if (googleInterstitial != null) {
                            Logger.log(this.className, "processInterstitial: googleInterstial is not null....");
                            setGoogleDirectAdListener(activity, callback);
                            if (facebookInterstitial != null) {
                                setFacebookDirectAdListener(activity, callback);
                            }
                        } else {
                            Logger.log(this.className, "processInterstitial: googleInterstial is null....");
                            loadGoogleInterstitial();
                        }
                    } else if (facebookInterstitial != null) {
                        Logger.log(this.className, "processInterstitial: FaceboookInterstial is not null....");
                        setFacebookDirectAdListener(activity, callback);
                    } else {
                        Logger.log(this.className, "processInterstitial: FaceboookInterstial is null....");
                        loadFacebookInterstitial();
                    }
                    // When the ad-disabled preference is set, the caller continues immediately.
                    if (!AppUtils.getBooleanPref(activity, AppConstants.adDisabledKey, false)) {
                        boolean isGoogleAdLoaded = false;
                        if (googleInterstitial != null) {
                            isGoogleAdLoaded = googleInterstitial.isLoaded();
                        }
                        boolean isFacebookAdLoaded = false;
                        if (facebookInterstitial != null) {
                            isFacebookAdLoaded = facebookInterstitial.isAdLoaded();
                        }
                        boolean isAdLoaded = false;
                        boolean isShowGoogle = false;
                        // Unlike showInterstitialAd(), there is no random choice here. A loaded
                        // Google ad always wins, and Facebook is used only when Google is not
                        // ready.
                        if (isGoogleAdLoaded) {
                            isAdLoaded = true;
                            isShowGoogle = true;
                        } else if (isFacebookAdLoaded) {
                            isShowGoogle = false;
                            isAdLoaded = true;
                        }
                        Logger.log(this.className, "*******************************************************");
                        Logger.log(this.className, "*** isAdLoaded : " + isAdLoaded);
                        Logger.log(this.className, "*** isGoogleAdLoaded : " + isGoogleAdLoaded);
                        Logger.log(this.className, "*** isFacebookAdLoaded : " + isFacebookAdLoaded);
                        Logger.log(this.className, "*** isShowGoogle: " + isShowGoogle);
                        Logger.log(this.className, "*******************************************************");
                        if (isAdLoaded) {
                            Logger.log("LocalBaseActivity", "counter: " + AppUtils.getIntPref(activity, "ad_counter_progress", 0));
                            Logger.log("LocalBaseActivity", "PROGRESS_AD_COUNT: " + AppUtils.getIntPref(activity, "progress_ad_count", 1));
                            // An ad shows only once ad_counter_progress reaches progress_ad_count.
                            // With the defaults 0 and 1, no ad appears before one action is
                            // counted. Example: threshold 3 and counter 2 means the callback runs
                            // now; after one more updateAdCounters() the counter is 3 and the ad
                            // is shown.
                            if (AppUtils.getIntPref(activity, "progress_ad_count", 1) <= AppUtils.getIntPref(activity, "ad_counter_progress", 0)) {
                                if (AppUtils.getBooleanPref(activity, "show_progress", false)) {
                                    this.progressDialog = createProgressDialog();
                                    if (isShowGoogle) {
                                        if (isGoogleAdLoaded) {
                                            showGoogleInterstitialWithProgress();
                                        }
                                    } else if (isFacebookAdLoaded) {
                                        showFacebookInterstitialWithProgress();
                                    }
                                } else if (isShowGoogle) {
                                    if (isGoogleAdLoaded) {
                                        Logger.log(this.className, "isGoogleAdLoaded");
                                        googleInterstitial.show();
                                    }
                                } else if (isFacebookAdLoaded) {
                                    facebookInterstitial.show();
                                }
                                // Returning here skips the transition below and leaves the
                                // callback to the shown ad's close listener.
                                return;
                            } else {
                                callback.onAdFinished();
                            }
                        } else {
                            callback.onAdFinished();
                        }
                    } else {
                        callback.onAdFinished();
                    }
                }
                // Every path inside the network block that did not return above ends with the fade
                // transition.
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                return;
            }
            // Without network, or with the ad flag enabled, the caller continues directly.
            callback.onAdFinished();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Replaces the shared object only when it is missing or not yet loaded, then installs a
     * listener with no callback. A close of an ad loaded this way therefore only resets counters.
     */
    public void loadFacebookInterstitial() {
        try {
            if (facebookInterstitial == null || !facebookInterstitial.isAdLoaded()) {
                Logger.log(this.className, "LoadAdFbInterstitial: not loaded ");
                facebookInterstitial = new com.facebook.ads.InterstitialAd(this, AppUtils.getStringPref(getActivity2(), AppConstants.facebookInterstitialKey, AdConfig.facebookInterstitialId));
                facebookInterstitial.loadAd();
                setFacebookDirectAdListener(getActivity2(), null);
                return;
            }
            Logger.log(this.className, "LoadAdFbInterstitial: loaded ");
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public ProgressDialog createProgressDialog() {
        // The condition reduces to "a dialog exists and is showing". The old one is dismissed
        // before the field is overwritten.
        if (!(this.progressDialog == null || !this.progressDialog.isShowing() || this.progressDialog == null)) {
            this.progressDialog.dismiss();
        }
        this.progressDialog = new ProgressDialog(AppUtils.getDialogContext(getActivity2()));
        this.progressDialog.setMessage(getString(R.string.please_wait));
        this.progressDialog.setTitle("");
        this.progressDialog.setIndeterminate(true);
        // With rotate_data on, the dialog cannot be dismissed by the user and waits for the ad's
        // open or display listener.
        if (AppUtils.getBooleanPref(getActivity2(), "rotate_data", false)) {
            this.progressDialog.setCancelable(false);
        } else {
            this.progressDialog.setCancelable(true);
        }
        return this.progressDialog;
    }

    /** Counts one user action toward the next interstitial (processInterstitial() reads the count). */
    public void updateAdCounters() {
        AppUtils.incrementProgressAdCounter(getActivity2());
    }

    /** A screen's common start: the image loader and the banner in R.id.adLayout. */
    public void initActivity() {
        initHelper();
        setupBanner(R.id.adLayout);
    }

    /**
     * Appends to the shared static list. Duplicate names are kept as separate entries.
     */
    public void addImage(String imageName) {
        imageArray.add(imageName);
        Logger.log(this.className, "imageArray: " + imageArray.size() + " " + imageName);
    }

    /**
     * Safe to call repeatedly, as onResume() does, because the container lookup happens once. The
     * rotate setting is read again on each call.
     */
    public void setupBanner(int containerId) {
        setRotateData(AppUtils.getBooleanPref(getActivity2(), "rotate_data", false));
        if (this.adLayout == null) {
            this.adLayout = (LinearLayout) findViewById(containerId);
            try {
                boolean isLollipopOrLater;
                // Here the software layer applies from API 21 upward, or to any model whose name
                // contains "nexus".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    isLollipopOrLater = true;
                } else {
                    isLollipopOrLater = false;
                }
                boolean isNexus = Build.MODEL.toLowerCase().contains("nexus");
                if (isLollipopOrLater || isNexus) {
                    this.adLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        try {
            // The banner is scheduled only when an update is due, the ad view is not disabled, the
            // ad flag is off and there is network. In every other case the banner is cleared.
            // Removing before posting keeps a single pending load.
            if (AppUtils.isAdUpdateDue(getActivity2()) && !AppUtils.isAdViewDisabled(getActivity2()) && !AppUtils.isAdFlagEnabled(getActivity2()) && AppUtils.isNetworkAvailable(getActivity2())) {
                this.handler.removeCallbacks(this.loadAdRunnable);
                this.handler.postDelayed(this.loadAdRunnable, 1500);
            } else {
                clearBannerAd();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Uses the runtime permission calls, so it should only be reached on devices where
     * hasStoragePermission() can return false.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void requestStoragePermission(int requestCode) {
        boolean isFirstLaunch = AppUtils.getBooleanPref(getActivity2(), "firstTimePermission", true);
        // If the system suggests a rationale for either permission, that single permission is
        // requested again.
        if (getActivity2().shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
            getActivity2().requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, requestCode);
        } else if (getActivity2().shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
            getActivity2().requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, requestCode);
        } else if (isFirstLaunch) {
            AppUtils.putBooleanPref(getActivity2(), "firstTimePermission", false);
            getActivity2().requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, requestCode);
        } else {
            // After the first request, no rationale means the system will not prompt again, so the
            // app's own dialog is shown instead.
            this.dialogHelper.showPermissionDialog(getActivity2());
        }
    }


    /**
     * Mirrors loadGoogleBannerAd(). Only Resources.NotFoundException is caught here; any other
     * exception reaches the caller, and loadBannerAd() and the Google listener both catch it.
     */
    public void loadFacebookBannerAd(boolean isRetry) {
        try {
            Logger.log(this.className, "loadFacebookBannerAdd Call ||");
            this.bannerLoaded = false;
            this.isRetry = isRetry;
            if (this.adLayout == null) {
                this.adLayout = (LinearLayout) findViewById(R.id.adLayout);
                try {
                    boolean isLollipop = Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP;
                    boolean isNexus = Build.MODEL.toLowerCase().contains("nexus");
                    if (isLollipop || isNexus) {
                        this.adLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
            // Tablets get the 90-dp-tall banner and other devices the 50-dp one, based on the
            // is_tablet resource.
            boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
            Logger.log("LocalBaseActivity", "isRetry:|| " + isRetry);
            Logger.log(this.className, "********* Facebook Banner Ad loaded **********");
            this.facebookBanner = new com.facebook.ads.AdView(getActivity2(), AppUtils.getStringPref(getActivity2(), AppConstants.facebookBannerKey, AdConfig.facebookBannerId), isTablet ? com.facebook.ads.AdSize.BANNER_HEIGHT_90 : com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            this.facebookBanner.setAdListener(this.facebookBannerListener);
            this.facebookBanner.loadAd();
            if (this.adLayout != null) {
                this.adLayout.removeAllViews();
                this.adLayout.addView(this.facebookBanner);
                if (this.adLayout.getVisibility() == View.GONE) {
                    this.adLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Resources.NotFoundException e) {
            Logger.logException(e);
        }
    }

    protected void setRotateData(boolean rotateData) {
        this.rotateData = rotateData;
    }

    /**
     * Scheduled work is always cancelled. The container is cleared only outside reload mode.
     * fullScreen uses GONE so the layout gives up its space, and otherwise INVISIBLE keeps
     * the space reserved.
     */
    public void hideBanner(boolean fullScreen) {
        try {
            this.handler.removeCallbacks(this.loadAdRunnable);
            this.handler.removeCallbacks(this.reloadAdRunnable);
            this.handler.removeCallbacks(this.rotateAdRunnable);

        } catch (Exception e) {
            Logger.logException(e);
        }
        try {
            // In reload mode the container keeps its current banner and visibility, and only the
            // scheduled work is stopped.
            if (!AppUtils.getBooleanPref(getActivity2(), "reload_ad_view", false)) {
                if (this.adLayout != null) {
                    this.adLayout.removeAllViews();
                    if (fullScreen) {
                        if (this.adLayout.getVisibility() == View.VISIBLE) {
                            this.adLayout.setVisibility(View.GONE);
                        }
                    } else if (this.adLayout.getVisibility() == View.VISIBLE) {
                        this.adLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * True shows the loader, tinted from the APP_COLOR_THEME preference (default "#212121"), and
     * false dismisses it if it exists. An unparsable color makes Color.parseColor throw, and the
     * exception is reported instead of shown.
     */
    public void showProgress(boolean flag) {
        try {
            if (flag) {
                if (this.progressView == null) {
                    this.progressView = new ProgressLoader(getActivity2());
                }
                this.progressView.setColor(Color.parseColor(AppUtils.getStringPref(getActivity2(), "APP_COLOR_THEME", "#212121")));
                this.progressView.run();
            } else if (this.progressView != null) {
                this.progressView.dismiss();
            }
        } catch (Exception e) {
            try {
                Logger.reportException(getActivity2(), this.className, e);
            } catch (Exception e1) {
                Logger.reportException(getActivity2(), this.className, e1);
            }
        }
    }


    /**
     * super.onBackPressed() is not called. The activity counts the press, possibly rotates the
     * banner, finishes itself and applies the fade transition.
     */
    public void onBackPressed() {
        handleBackPressAds();
        rotateAd();
        getActivity2().finish();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    /**
     * Pending runnables are removed first so none touches views after destruction. The Facebook
     * interstitial is static, so destroying it here affects the object every other screen shares.
     */
    protected void onDestroy() {
        try {
            this.handler.removeCallbacks(this.loadAdRunnable);
            this.handler.removeCallbacks(this.reloadAdRunnable);
            this.handler.removeCallbacks(this.rotateAdRunnable);
            Log.e(this.className, "Desttoy");
            if (this.googleBanner != null) {
                this.googleBanner.destroy();
                this.googleBanner = null;
            }
            if (this.facebookBanner != null) {
                this.facebookBanner.destroy();
                this.facebookBanner = null;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }
        super.onDestroy();
    }

    /**
     * Banners are paused before the superclass pauses the activity.
     */
    protected void onPause() {
        try {
            if (AdUtils.isAdViewEnabled(getActivity2()) && AdUtils.isAdViewLoaded(getActivity2())) {
                AdUtils.pauseAdView(getActivity2());
            }
            if (this.googleBanner != null) {
                this.googleBanner.pause();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        super.onPause();
    }

    /**
     * Each resume starts an interstitial load, which is skipped when one is already loaded. The
     * banner is set up again only when the AdUtils view is enabled and loaded.
     */
    protected void onResume() {
        super.onResume();
        Logger.log(this.className, "LocalBaseActivity :: onResume");
        loadInterstitialAd();
        Log.e(this.className, "0");
        try {
            if (AdUtils.isAdViewEnabled(getActivity2()) && AdUtils.isAdViewLoaded(getActivity2())) {
                AdUtils.resumeAdView(getActivity2());
                Log.e(this.className, "1");
                setupBanner(R.id.adLayout);
            }
            if (this.googleBanner != null) {
                Log.e(this.className, "2");
                this.googleBanner.resume();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Expects progressDialog to have been created by createProgressDialog() beforehand. After the
     * delay, readiness is checked again: a ready ad is shown, otherwise a new load starts instead.
     */
    public void showGoogleInterstitialWithProgress() {
        try {
            if (googleInterstitial != null) {
                this.progressDialog.show();
                this.handler.postDelayed(new Runnable() {
                    public void run() {
                        if (BaseAdActivity.googleInterstitial == null || !BaseAdActivity.googleInterstitial.isLoaded()) {
                            BaseAdActivity.this.loadGoogleInterstitial();
                        } else {
                            BaseAdActivity.googleInterstitial.show();
                        }
                    }
                }, AppUtils.getIntPref(getActivity2(), "PROGRESS_DELAY", 1000));
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Facebook counterpart with the same preconditions and the same recheck after the delay.
     */
    public void showFacebookInterstitialWithProgress() {
        try {
            if (facebookInterstitial != null) {
                this.progressDialog.show();
                this.handler.postDelayed(new Runnable() {
                    public void run() {
                        if (BaseAdActivity.facebookInterstitial == null || !BaseAdActivity.facebookInterstitial.isAdLoaded()) {
                            BaseAdActivity.this.loadFacebookInterstitial();
                        } else {
                            BaseAdActivity.facebookInterstitial.show();
                        }
                    }
                }, AppUtils.getIntPref(getActivity2(), "PROGRESS_DELAY", 1000));
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Counters are tracked only when ads can be shown at all: a back press counts as one action
     * toward the next interstitial.
     */
    public void handleBackPressAds() {
        try {
            // These are the same four conditions that setupBanner() uses to decide whether to
            // schedule the banner.
            if (!AppUtils.isAdUpdateDue(getActivity2()) || AppUtils.isAdViewDisabled(getActivity2()) || AppUtils.isAdFlagEnabled(getActivity2()) || !AppUtils.isNetworkAvailable(getActivity2())) {
                return;
            }
            updateAdCounters();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Replaces the shared ad only when it is missing or not loaded. Unlike banner requests, this
     * request registers no test devices. The listener carries no callback, so its close only
     * resets counters.
     */
    public void loadGoogleInterstitial() {
        try {
            if (googleInterstitial == null || !googleInterstitial.isLoaded()) {
                Logger.log(this.className, "LoadGoogleInterstital: not loaded ");
                googleInterstitial = new InterstitialAd(this);
                googleInterstitial.setAdUnitId(AppUtils.getStringPref(getActivity2(), AppConstants.googleInterstitialKey, AdConfig.googleInterstitialId));
                AdRequest adRequest = new AdRequest.Builder().build();
                googleInterstitial.loadAd(adRequest);
                setGoogleDirectAdListener(getActivity2(), null);
                return;
            }
            Logger.log(this.className, "LoadGoogleInterstital: loaded ");
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /** Counts a saved image; SplashActivity asks for a rating when the count reaches 2. */
    public void onImageDownloaded(Activity activity) {
        // A missing count reads as 0, so the first save stores 1.
        AppUtils.putIntPref(activity, "save_image_count", AppUtils.getIntPref(activity, "save_image_count", 0) + 1);
    }
}
