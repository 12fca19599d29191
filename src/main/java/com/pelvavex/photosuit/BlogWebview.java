/*
 * Opens a fixed web page in a WebView with JavaScript on, keeping followed links inside the same
 * view. A progress indicator shows while each page loads. Back steps through the WebView history
 * before leaving. A banner is shown when a network is available, and a connection alert is shown
 * otherwise.
 */
package com.pelvavex.photosuit;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.utils.AppUtils;
import com.android.utils.Logger;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;

import java.util.Random;

public class BlogWebview extends BaseAdActivity {

	WebView webView;
	Random random=new Random();
	int minDelay=45, maxDelay=50;
	int randomDelay;
	
	private void loadPage(String pageUrl) {

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				try {
					showProgress(true);
				} catch (Exception e) {
					Logger.logException(e);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps followed links in this WebView
				// instead of handing them to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				try {
					Logger.log(className, "====onPageFinished");
					showProgress(false);
				} catch (Exception e) {
					Logger.logException(e);
				}
			}

			@Override
			public void onLoadResource(WebView view, String url) {
			}
		});

		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(pageUrl);

	}

	@Override
	public void onBackPressed() {
		// Consumes back while there is page history and only leaves the screen when none is left.
		if (webView.canGoBack()) {
			webView.goBack();

		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blog_webview);
		webView = (WebView) findViewById(R.id.blog_webview);
		
		loadPage("http://www.tattoo.com/tattoo-designs");
		
		if (AppUtils.isNetworkAvailable(getActivity2())) {
			setupBanner(R.id.adLayout);	
		} else {			
			dialogHelper.showAlert(getActivity2(), 
					getString(R.string.connection_title),
					getString(R.string.connection_not_available));
		}
		
		// nextInt(50-45) returns 0 to 4, so randomDelay falls between 45 and 49.
		randomDelay=random.nextInt(maxDelay-minDelay)+minDelay;
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
