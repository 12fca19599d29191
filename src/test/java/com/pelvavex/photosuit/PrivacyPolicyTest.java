/*
 * Sets "server_url" to a fixed local address and checks that PrivacyPolicy loads privacy.html
 * under it. The shadow WebView only records the last URL, so nothing needs to listen on that port.
 */
package com.pelvavex.photosuit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {

    @Test
    public void showsTheServersPolicyPage() {
        Context app = RuntimeEnvironment.getApplication();
        AppUtils.putStringPref(app, "server_url", "http://127.0.0.1:8123/");
        PrivacyPolicy policy = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        // The WebView is expected to be the first child of the activity's content view.
        WebView page = (WebView) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1:8123/privacy.html", shadowOf(page).getLastLoadedUrl());
    }
}
