package com.pelvavex.photosuit;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.wallpaper.WallpaperUrls;

/**
 * The privacy policy page the content server serves (privacy.html on the base URL), in a WebView.
 */
public class PrivacyPolicy extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // With a plain WebViewClient, links stay inside this WebView instead of opening a browser
        // app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // The file name is appended directly, so the base URL must end with a slash.
        webView.loadUrl(WallpaperUrls.getBaseUrl(this) + "privacy.html");
    }
}
