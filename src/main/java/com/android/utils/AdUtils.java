package com.android.utils;

import android.app.Activity;
import android.view.View;

import com.pelvavex.photosuit.MyApplication;

/**
 * The banner shared by all screens: hands on to the AdView holder in MyApplication.
 */
public class AdUtils {

    private static MyApplication app(Activity activity) {
        // The manifest's application must be MyApplication, or this cast throws
        // ClassCastException.
        return (MyApplication) activity.getApplicationContext();
    }

    /** The shared banner, taken out of its former screen; starts a load when there is none. */
    public static View getAdView(Activity activity) {
        return app(activity).getAdView(activity);
    }

    /** Whether the shared banner has loaded or is still loading. */
    public static boolean isAdViewLoaded(Activity activity) {
        // True while loading as well as after loading.
        return app(activity).isAdLoading();
    }

    /** Whether a shared banner exists. */
    public static boolean isAdViewEnabled(Activity activity) {
        return app(activity).hasAdView();
    }

    public static void loadAdView(Activity activity) {
        app(activity).loadAd(activity);
    }

    public static void destroyAdView(Activity activity) {
        app(activity).destroyAdView(activity);
    }

    public static void pauseAdView(Activity activity) {
        app(activity).pauseAd();
    }

    public static void resumeAdView(Activity activity) {
        app(activity).resumeAd();
    }

    /** The server turned reloading off: a shared banner that failed is dropped rather than kept for a reload. */
    public static void stopAdReload(Activity activity) {
        // A banner that is still loading is kept. Only one no longer loading is destroyed.
        if (!app(activity).isAdLoading()) {
            app(activity).destroyAdView(activity);
        }
    }
}
