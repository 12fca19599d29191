/*
 * Checks BaseAdActivity's interstitial and banner rules through ShayriList. AdRequest.setTestFill
 * and AdSettings.setTestFill decide whether each ad library answers with an ad. The callback
 * counts how often the held navigation resumes. The fill switches and the static interstitials are
 * cleared before and after every test, since static fields outlive a single test.
 */
package com.pelvavex.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;

import com.android.utils.AppUtils;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdRequest;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The ad rules every screen rests on, through the smallest screen. */
@RunWith(RobolectricTestRunner.class)
public class BaseAdActivityTest {
    /**
     * The counter is a one-slot array so the anonymous callback can increment it.
     */
    private final int[] finished = new int[1];
    private final BaseAdActivity.AdCallback callback = new BaseAdActivity.AdCallback() {
        @Override
        public void onAdFinished() {
            finished[0]++;
        }
    };

    @Before
    @After
    public void reset() {
        AdRequest.setTestFill(false);
        AdSettings.setTestFill(false);
        // These fields are static, so an ad loaded in one test would otherwise still be there in
        // the next.
        BaseAdActivity.googleInterstitial = null;
        BaseAdActivity.facebookInterstitial = null;
    }

    private ShayriList open() {
        ShayriList activity = Robolectric.buildActivity(ShayriList.class).setup().get();
        // Idling lets the ad loads started during setup finish before the test acts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void withNoAdLoadedTheNavigationGoesOnAtOnce() {
        ShayriList activity = open();
        // With no ad loaded, onAdFinished runs synchronously, before processInterstitial returns.
        activity.processInterstitial(activity, callback);
        assertEquals(1, finished[0]);
    }

    @Test
    public void aShownGoogleInterstitialHoldsTheNavigationUntilClosed() {
        AdRequest.setTestFill(true);
        assertNavigationWaitsForTheAdAtTheInterstitialPosition();
    }

    @Test
    public void aShownFacebookInterstitialHoldsTheNavigationUntilClosed() {
        // Google answers no fill; with its ratio at 100 the Facebook interstitial is loaded instead.
        AppUtils.putIntPref(RuntimeEnvironment.getApplication(), "google_ad_ratio", 100);
        AdSettings.setTestFill(true);
        assertNavigationWaitsForTheAdAtTheInterstitialPosition();
    }

    private void assertNavigationWaitsForTheAdAtTheInterstitialPosition() {
        // The interstitial position is set to 2. Each Next tap advances the counter that
        // processInterstitial checks, so the first tap stays below the position and the second tap
        // reaches it.
        AppUtils.putIntPref(RuntimeEnvironment.getApplication(), "progress_ad_count", 2);
        ShayriList activity = open();
        activity.findViewById(R.id.frm_next).performClick();
        activity.processInterstitial(activity, callback);
        assertEquals("below the position: no ad", 1, finished[0]);

        activity.findViewById(R.id.frm_next).performClick();
        activity.processInterstitial(activity, callback);
        assertEquals("the ad is showing", 1, finished[0]);
        // Running the main looper lets the shown ad close, which calls the callback a second time.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the ad closed", 2, finished[0]);
        // The -1 default tells a missing preference apart from a counter that was reset to 0.
        assertEquals(0, AppUtils.getIntPref(activity, "ad_counter_progress", -1));
    }

    @Test
    public void aFailedBannerFallsBackOnceToTheOtherNetwork() {
        // Neither library has a fill here. With reload enabled, a banner that fails is replaced by
        // the other network's banner.
        AppUtils.putBooleanPref(RuntimeEnvironment.getApplication(), "reload_ad_view", true);
        ShayriList activity = open();
        // Ten seconds of looper time lets the failure and the fallback run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        LinearLayout adLayout = activity.findViewById(R.id.adLayout);
        // Exactly one child shows the failed banner was replaced, not left beside the new one.
        assertEquals(1, adLayout.getChildCount());
        assertTrue(adLayout.getChildAt(0) instanceof com.facebook.ads.AdView);
    }
}
