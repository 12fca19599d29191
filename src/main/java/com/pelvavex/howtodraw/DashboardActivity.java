/*
 * Shows a category's images one page at a time in a pager, moved by the prev, next and finish
 * image buttons. The category arrives as JSON in the intent extra "categoryInfoClass" and is
 * parsed with Gson; without it the activity closes at once. updateNavigation runs at start and on
 * each page change, and sets the buttons' visibility and tint and the "n/total" label. On finish
 * the current page is saved in the "category_page" preference. The next creation restores that
 * page after a short delay when the saved value is above zero. Every button press also rotates the
 * ad and updates ad counters, and finish closes only after the interstitial step calls back.
 */
package com.pelvavex.howtodraw;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.model.CategoryItem;
import com.android.utils.AppUtils;
import com.android.utils.Logger;
import com.android.views.NestingViewPager;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvavex.adapter.CategoryPagerAdapter;
import com.pelvavex.photosuit.BaseAdActivity;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;

public class DashboardActivity extends BaseAdActivity {

	private String logTag = DashboardActivity.class.getSimpleName();
	private NestingViewPager viewPager;
	private CategoryItem categoryData;
	private ImageLoader imageLoader;
	private ImageView prevButton, nextButton,finishButton;
	private TextView pageNumberText;
	private String mainCategoryName;

	/**
	 * setCurrentItem fires onPageSelected, which runs updateNavigation before the visibility lines
	 * that follow it in each branch.
	 */
	View.OnClickListener navClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Prev does not move below page 0. It hides finish itself because updateNavigation
			// never hides that button, so stepping back from the last page would otherwise leave
			// it showing.
			if (v == prevButton) {

				rotateAd();
				updateAdCounters();
				if (viewPager.getCurrentItem() > 0) {
					viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, false);
				}
				nextButton.setVisibility(View.VISIBLE);
				finishButton.setVisibility(View.GONE);
			} else if (v == nextButton) {
				rotateAd();
				updateAdCounters();
				if (viewPager.getCurrentItem() < categoryData.subDir.images.size()) {
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, false);
				}
			} else if (v == finishButton) {
				rotateAd();
				updateAdCounters();
				// The page is stored before the interstitial, so it is saved even if the ad
				// callback is delayed.
				AppUtils.putIntPref(getActivity2(), "category_page",viewPager.getCurrentItem());
				
				processInterstitial(getActivity2(), new AdCallback() {
					@Override
					public void onAdFinished() {
						finish();
					}
				});
			}
		}
	};

	/**
	 * MULTIPLY with light grey tints the icon pale to show it is inactive, while the dark grey in
	 * the activate methods gives full contrast.
	 */
	private void dimNextButton() {
		int color = Color.parseColor("#c6c6c6");
		nextButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
	}

	private void dimPrevButton() {
		int color = Color.parseColor("#c6c6c6");
		prevButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * Tints finish together with next, so whichever of the two is visible on the last page looks
	 * active.
	 */
	private void activateNextButtons() {
		int color = Color.parseColor("#212121");
		nextButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		finishButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
	}

	private void activatePrevButton() {
		int color = Color.parseColor("#212121");
		prevButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * With 5 images, page 0 dims prev, and pages 1 to 3 activate both directions. On page 4, 4+1
	 * equals 5, so next is hidden, finish is shown and the label reads "5/5". With one image, next
	 * is hidden and both tints are dimmed; finish visibility comes from onCreate. An empty list
	 * hides next and labels page 0 as "1/0".
	 */
	public void updateNavigation(int pageNumber) {
		if (categoryData.subDir.images.size() > 0) {
			if (categoryData.subDir.images.size() == 1) {
				dimNextButton();
				dimPrevButton();
				nextButton.setVisibility(View.GONE);
			} else if (pageNumber == 0) {
				nextButton.setVisibility(View.VISIBLE);
				dimPrevButton();
				activateNextButtons();
			} else if (pageNumber + 1 != categoryData.subDir.images.size()) {
				nextButton.setVisibility(View.VISIBLE);
				activateNextButtons();
				activatePrevButton();
			} else {
				nextButton.setVisibility(View.GONE);
				finishButton.setVisibility(View.VISIBLE);
				activatePrevButton();
				activateNextButtons();
			}
		} else {
			nextButton.setVisibility(View.GONE);
			dimPrevButton();
			dimNextButton();
		}
		// Guards against the layout not containing the page label view.
		if (pageNumberText != null) {
			pageNumberText.setText(
					(pageNumber+ 1)+ "/" + categoryData.subDir.images.size());
		}
	}

	/**
	 * Only the selected-page event matters here; scroll progress and scroll state are ignored.
	 */
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int pageNumber) {
			updateNavigation(pageNumber);
		}

		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {}

		@Override
		public void onPageScrollStateChanged(int state) {}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which follows.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_hd_dashboard);
		String categoryInfoClass = "";
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("categoryInfoClass")) {
			categoryInfoClass = extras.getString("categoryInfoClass");
			Log.e(logTag, "categoryInfoClass result:" + categoryInfoClass);
			Gson gson = new Gson();
			// Left null if the extra is missing; the check below then closes the activity.
			categoryData = gson.fromJson(categoryInfoClass,CategoryItem.class);
		}

		extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("main_category_name")) {
			mainCategoryName = extras.getString("main_category_name");
		}
		// Everything after this dereferences categoryData, so return right after finish().
		if (categoryData == null) {
			finish();
			return;
		}
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(categoryData.displayName);
			getSupportActionBar().setElevation(0.0F);
		}

		imageLoader = AppUtils.initImageLoader(getActivity2());
		prevButton = (ImageView) findViewById(R.id.iv_prev);
		nextButton = (ImageView) findViewById(R.id.iv_next);
		finishButton = (ImageView) findViewById(R.id.iv_finish_next);
		pageNumberText = (TextView) findViewById(R.id.tv_pagenumber);
		viewPager = (NestingViewPager) findViewById(R.id.viewPager);
		// Paging is turned off, so the button handlers make the page changes.
		viewPager.setPagingEnabled(false);

		CategoryPagerAdapter adapter = new CategoryPagerAdapter(
				getActivity2(), mainCategoryName,
				categoryData.name, imageLoader,
				categoryData.subDir.images
				);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		prevButton.setOnClickListener(navClickListener);
		nextButton.setOnClickListener(navClickListener);


		// A stored page above zero is restored on a 100 ms delay through the posted Runnable, and
		// the next button is dimmed afterwards. Otherwise the stored page is reset to 0, the
		// display name is saved under "category_NAME" and navigation starts at page 0.
		if (AppUtils.getIntPref(getActivity2(), "category_page", 0) > 0) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					int savedPage = AppUtils.getIntPref(getActivity2(), 
							"category_page", 0);
					viewPager.setCurrentItem(savedPage, false);
					updateNavigation(savedPage);
					dimNextButton();					
				}
			}, 100);
		} else {
			AppUtils.putIntPref(getActivity2(), "category_page", 0);
			AppUtils.putStringPref(getActivity2(), "category_NAME", categoryData.displayName);
			updateNavigation(0);
		}

		// The banner is set up only when a network is available.
		if (AppUtils.isNetworkAvailable(getActivity2())) {
			setupBanner(R.id.adLayout);	
		}

		// The finish button starts hidden, except for a single item, whose first page is its last;
		// otherwise only updateNavigation shows it on the last page.
		finishButton.setOnClickListener(navClickListener);
		finishButton.setVisibility(categoryData.subDir.images.size() == 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// A failure in hideBanner is logged so that super.onDestroy still runs.
		try {
			hideBanner(true);		
		} catch (Exception e) {
			Logger.logException(e);
		}
		super.onDestroy();
	}
}
