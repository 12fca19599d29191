package com.android.utils;

import android.app.AlarmManager;
import android.os.Environment;

/**
 * Values that several screens must agree on: folders, intent extras, request codes and
 * preference keys. Each thing is here once.
 */
public class AppConstants {

    /** The external storage root, without a trailing "/". */
    public static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    /** The app folder under external storage, ending in "/": frames, stickers, practice, Temp, saved works. */
    public static final String STORAGE_PATH = EXTERNAL_STORAGE_PATH + "/Photo pe Hindi Shayari Likhe/";

    /** Intent extra: absolute path of the picture handed to the next editor screen. */
    public static final String EXTRA_IMAGE_PATH = "image_path";

    /** Intent extra: the frame to preselect in the frames screen. */
    public static final String frameExtraKey = "frame_name";

    // Request codes (permission requests and activity results); distinct from the literal codes the screens use.
    public static final int STORAGE_PERMISSION_CODE = 7001;
    /**
     * All in the 7000s, apart from AdConfig's 7101 store request code.
     */
    public static final int REQUEST_CAMERA = 7002;
    public static final int REQUEST_GALLERY = 7003;
    public static final int myWorksRequest = 7004;
    public static final int dashboardRequest = 7005;
    public static final int REQUEST_PRACTICE = 7006;
    public static final int REQUEST_SDCARD_SCAN = 7007;

    // Preference keys (booleans): set from the servers' answers.
    /** Status 3: the service is not available. */
    public static final String NO_SERVICE_KEY = "no_service";
    /** Ads are switched off (server flag disabled_ad). */
    public static final String adDisabledKey = "ads_disabled";
    /** A list answered with status 2: the limit is reached and the banner is removed. */
    public static final String PREF_LIMIT_REACHED = "limit_reached";
    /** Ad-free flag (nothing in the app sets it). */
    public static final String PREF_AD_FLAG = "ad_flag";

    // Preference keys (strings): ad unit ids sent by the server.
    public static final String googleBannerKey = "google_banner_id";
    public static final String googleInterstitialKey = "google_interstitial_id";
    public static final String facebookBannerKey = "facebook_banner_id";
    public static final String facebookInterstitialKey = "facebook_interstitial_id";
    public static final String facebookNativeKey = "facebook_native_id";

    /** The notification alarm's time when the next one cannot be worked out: a day after start. */
    public static final long DEFAULT_ALARM_TIME = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY;
}
