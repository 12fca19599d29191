/*
 * Shows a paged grid of drawing categories, six per page, and opens a chosen category in
 * DashboardActivity. onCreate binds the six slot views and, when a network is present,
 * fetchCategoryData downloads the category list. CategoryResponseHandler filters and labels each
 * entry, appends it to categoryList, sets totalItems and calls showPage(0). showPage moves
 * currentPage, clears the slots, and then either fills them through showCategoryItems or fetches
 * again when the list does not yet cover the page. Slot clicks read the CategoryItem stored as the
 * slot's tag and serialize it with Gson, then launch DashboardActivity once processInterstitial
 * reports its ad finished, while a local broadcast receiver applies service, ad and update flags
 * sent as JSON.
 */
package com.pelvavex.howtodraw;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.model.CategoryItem;
import com.android.model.CategoryResponse;
import com.android.model.AppDataResponse;
import com.android.progressview.AVLoadingIndicatorView;
import com.android.utils.AdUtils;
import com.android.utils.AppConstants;
import com.android.utils.AppUtils;
import com.android.utils.Logger;
import com.android.views.CBTextView;
import com.android.views.CTextView;
import com.android.wallpaper.BaseResponseHandler;
import com.android.wallpaper.WallpaperUrls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvavex.photosuit.BaseAdActivity;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

/**
 * The activity is its own OnClickListener for the return layout; the grid slots and page buttons
 * use the listener fields below. Helpers such as getActivity2, dialogHelper, processInterstitial,
 * hideBanner and setupBanner are not declared here and come from BaseAdActivity.
 */
public class MainActivity extends BaseAdActivity implements OnClickListener {

    private String logTag = "MainActivity";
    /**
     * Raw text of the most recent category response, overwritten by each
     * CategoryResponseHandler.onResponse before the text is parsed.
     */
    String categoryJson;
    /**
     * Holds all categories loaded so far, in response order. CategoryResponseHandler only appends
     * to it, so entries from every successful response build up here. Page p shows indices p * 6
     * through p * 6 + 5.
     */
    private ArrayList<CategoryItem> categoryList = new ArrayList<CategoryItem>();
    private int rowCount = 2;
    /**
     * App key from WallpaperUrls.getAppKey, read again at the start of each showCategoryItems call
     * and used as the middle segment of every thumbnail URL.
     */
    private String imageBasePath = "";
    /**
     * Client of the latest category request, kept so that a later request can cancel it before it
     * starts.
     */
    private AsyncHttpClient categoryRequest;
    /**
     * The six slots are parallel sets of views. Slot k uses imageCategoryk, categoryItemk,
     * categoryNamek, stepCountk, levelTextk, levelIconk, loadingIndicatork and stepLabelk, and
     * shows list index currentPage * itemsPerPage + (k - 1).
     */
    ImageView imageCategory1, imageCategory2, imageCategory3, imageCategory4,
            imageCategory5, imageCategory6;
    LinearLayout categoryItem1, categoryItem2, categoryItem3, categoryItem4,
            categoryItem5, categoryItem6;
    CBTextView categoryName1, categoryName2, categoryName3, categoryName4,
            categoryName5, categoryName6;
    CTextView stepCount1, stepCount2, stepCount3, stepCount4, stepCount5,
            stepCount6;
    CTextView levelText1, levelText2, levelText3, levelText4, levelText5,
            levelText6;
    ImageView levelIcon1, levelIcon2, levelIcon3, levelIcon4, levelIcon5,
            levelIcon6;
    private ImageView nextArrow, previousArrow;
    /**
     * The FrameLayouts receive the page clicks; the ImageViews inside them only carry the tint
     * that marks whether a direction is available.
     */
    private FrameLayout nextButton, previousButton;

    /**
     * Number of categories loaded. It is set from categoryList.size() only after a response adds
     * at least one item, and it stays 0 before that, which pageNavListener and showPage treat as
     * "not loaded yet".
     */
    private int totalItems = 0;
    /**
     * Must match the six slots, because showCategoryItems fills exactly six positions starting at
     * currentPage * itemsPerPage.
     */
    private int itemsPerPage = 6;
    /**
     * Zero-based page index, changed only by showPage.
     */
    private int currentPage = 0;
    /**
     * Kept so the same instance can be unregistered in onDestroy.
     */
    UpdateReceiver updateReceiver;

    private AVLoadingIndicatorView loadingIndicator1, loadingIndicator2,
            loadingIndicator3, loadingIndicator4, loadingIndicator5,
            loadingIndicator6;
    private CTextView stepLabel1, stepLabel2, stepLabel3, stepLabel4,
            stepLabel5, stepLabel6;

    /**
     * Created in onCreate by AppUtils.initImageLoader. It must be set before any slot is reset or
     * filled.
     */
    public ImageLoader imageLoader;

    RelativeLayout returnLayout;
    /**
     * Set to "0" when a category opens from the grid and "1" when it opens through the return
     * layout.
     */
    String sourceFlag;

    /**
     * Shows the return layout when the stored "category_page" preference is above 0 and hides it
     * otherwise. It is called from onResume, so it reflects the value each time the activity
     * returns to the front. The category-opening paths in this class store 0 before they launch
     * DashboardActivity.
     */
    private void updateReturnVisibility() {
        int currentPageIndex = AppUtils.getIntPref(getActivity2(),
                "category_page", 0);
        if (currentPageIndex > 0) {
            returnLayout.setVisibility(View.VISIBLE);
        } else {
            returnLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Listens for package-scoped UPDATE_ACTION broadcasts whose extras carry a JSON
     * AppDataResponse under the package-scoped SPLASH_DATA key, and applies the service, ad and
     * update flags in it.
     */
    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log(logTag,
                    "UpdateAppData UPDATE_ACTION Call:" + intent.getAction());
            // Both the action and the extras key are prefixed with the package name, so the sender
            // must build the same strings for this branch to run.
            if (intent.getAction().equals(
                    getActivity2().getPackageName() + ".UPDATE_ACTION")) {
                Logger.log(logTag, "UpdateAppData UPDATE_ACTION Call:");
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey(getActivity2().getPackageName() + ".SPLASH_DATA")) {
                    String data = bundle
                            .getString(getActivity2().getPackageName() + ".SPLASH_DATA");
                    // A null or empty payload is ignored and leaves every stored flag unchanged.
                    if (data != null && data.length() > 0) {
                        Logger.log(logTag, "UpdateAppData response:" + data);
                        Type type = new TypeToken<AppDataResponse>() {
                        }.getType();
                        AppDataResponse response = new Gson().fromJson(
                                data, type);
                        // Status 1 or 2 means service is available: NO_SERVICE_KEY is cleared, the
                        // ad flag is stored, and an update prompt may follow. Status 3 stores
                        // NO_SERVICE_KEY as true and shows a message dialog. Any other status, or
                        // a null parse result, changes nothing.
                        if (response != null
                                && (response.statusCode == 1 || response.statusCode == 2)) {
                            AppUtils.putBooleanPref(getActivity2(),
                                    AppConstants.NO_SERVICE_KEY,
                                    false);
                            // A disabledAd of 1 stores adDisabledKey as true and clears the banner
                            // at once. Any other value stores false but does not set the banner up
                            // again here.
                            if (response.disabledAd == 1) {
                                AppUtils.putBooleanPref(getActivity2(),
                                        AppConstants.adDisabledKey,
                                        true);
                                clearBannerAd();
                            } else {
                                AppUtils.putBooleanPref(getActivity2(),
                                        AppConstants.adDisabledKey,
                                        false);
                            }
                            if (response.metaValues != null) {
                                if (response.metaValues.isUpdate == 1 || response.metaValues.isUpdate == 2) {
                                    // The update dialog appears only when isUpdate is 1 or 2 and
                                    // the server's currentAppVersion is greater than the installed
                                    // version code. For example, 12 against an installed 11 shows
                                    // it, while 11 against 11 does not. The isUpdate value itself
                                    // is passed through to showUpdateDialog.
                                    if (response.metaValues.currentAppVersion > AppUtils
                                            .getVersionCode(getActivity2())) {
                                        dialogHelper.showUpdateDialog(
                                                getActivity2(),
                                                response.metaValues.isUpdate,
                                                response.metaValues.updateAppUrl);
                                        return;
                                    }
                                }
                            }
                        } else if (response != null && response.statusCode == 3) {
                            AppUtils.putBooleanPref(getActivity2(),
                                    AppConstants.NO_SERVICE_KEY,
                                    true);

                            dialogHelper.showMessageDialog(getActivity2(), getString(R.string.no_service_available),
                                    false, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Registers UpdateReceiver with LocalBroadcastManager, which delivers only broadcasts sent
     * inside this app's process. It is called once from onCreate. The instance is kept in
     * updateReceiver so that unregisterUpdateReceiver removes the same object in onDestroy, and
     * any exception is printed rather than thrown.
     */
    private void registerUpdateReceiver() {
        try {
            updateReceiver = new UpdateReceiver();
            IntentFilter filter = new IntentFilter();
            // The filter holds only the package-scoped UPDATE_ACTION, which matches the action
            // check in onReceive.
            filter.addAction(getActivity2().getPackageName() + ".UPDATE_ACTION");
            LocalBroadcastManager.getInstance(getActivity2())
                    .registerReceiver(updateReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Skips the call when no receiver was created. Any exception during removal is logged instead
     * of thrown, so onDestroy can carry on with its other cleanup.
     */
    private void unregisterUpdateReceiver() {
        try {
            if (updateReceiver != null)
                LocalBroadcastManager.getInstance(getActivity2())
                        .unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Only dims the arrows that sit at an end and never highlights them again, so callers that
     * move away from an end must highlight first, as pageNavListener does. With totalItems of 0,
     * the last-page index is (0 - 1) / 6, which Java truncates to 0, so page 0 counts as both
     * first and last and both arrows dim.
     */
    private void updatePageArrows() {
        // The last page index is (totalItems - 1) / itemsPerPage. For example, 13 items at 6 per page
        // give pages 0, 1 and 2, and 12 items give pages 0 and 1.
        if (currentPage == ((totalItems - 1) / itemsPerPage)) {
            dimNextArrow();
        }

        if (currentPage == 0) {
            dimPreviousArrow();
        }
    }

    /**
     * Handles the next and previous buttons. Before any categories are counted, it calls
     * showPage(0), which fetches the list again if it is still missing.
     */
    OnClickListener pageNavListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (totalItems == 0) {
                Logger.log(logTag, "total page is " + totalItems);
                showPage(0);
            } else {
                Logger.log(logTag, "page number:" + (totalItems / itemsPerPage));

                // On the last page, a next click only dims the arrow. Otherwise both arrows are
                // highlighted before showPage(1), and its call to showCategoryItems dims again
                // whichever arrow lands at an end. For example, moving from page 1 to page 2 of 13
                // items dims next again. Ad counters update only when the page actually changes.
                if (v == nextButton) {
                    if (currentPage == ((totalItems - 1) / itemsPerPage)) {
                        dimNextArrow();
                    } else {
                        highlightPreviousArrow();
                        highlightNextArrow();
                        showPage(1);
                        updateAdCounters();
                        rotateAd();
                    }
                } else if (v == previousButton) {
                    // Mirror of the next branch: on page 0 a click only dims the arrow, and on any
                    // later page it steps back one.
                    if (currentPage == 0) {
                        dimPreviousArrow();
                    } else {
                        highlightNextArrow();
                        highlightPreviousArrow();
                        showPage(-1);
                        updateAdCounters();
                        rotateAd();
                    }
                }
            }

        }
    };

    /**
     * Fills the six slots for currentPage from categoryList and starts each thumbnail download; it
     * does nothing while the list is empty. Callers run resetCategoryItems first so that stale
     * images and pending loads are cleared. Slots past the end of the list become INVISIBLE, which
     * keeps their space in the layout. For 13 items on page 2, startPosition is 12, so slot 1
     * shows index 12 and slots 2 to 6 are hidden.
     */
    private void showCategoryItems() {
        imageBasePath = WallpaperUrls.getAppKey(getActivity2());
        if (categoryList.size() > 0) {
            // startPosition is captured by the anonymous listeners below, so it must stay
            // effectively final.
            int startPosition = currentPage * itemsPerPage;
            // Dim the arrows on the first and last page
            updatePageArrows();

            // Category item 1
            if (categoryList.size() > startPosition) {
                categoryItem1.setVisibility(View.VISIBLE);
                // The CategoryItem is stored as the view tag so the click listeners can recover
                // which category a slot shows.
                categoryItem1.setTag(categoryList.get(startPosition));
                categoryName1.setText(categoryList.get(startPosition).displayName);
                // The step count is the number of images in the category's subDir, converted to
                // text.
                stepCount1.setText(categoryList.get(startPosition).subDir.images.size() + "");
                stepLabel1.setText("steps");
                levelText1.setText(categoryList.get(startPosition).level);
                setDifficultyIcon(levelIcon1, categoryList.get(startPosition).level);
                // The thumbnail URL is the base URL, then the app key, then "/" and the category
                // name, then "/" and the thumb file. For example, a name of 1-Cat and a thumb of
                // t.png give base + key + "/1-Cat/t.png".
                imageLoader.displayImage(WallpaperUrls.getBaseUrl(
                        getActivity2())
                        + imageBasePath
                        + "/"
                        + categoryList.get(startPosition).name + "/" + categoryList.get(startPosition).subDir.thumb,
                        imageCategory1, new ImageLoadingListener() {

                            // Each slot's indicator is shown while its load runs and hidden when
                            // the load is cancelled, completes or fails.
                            @Override
                            public void onLoadingCancelled(String arg0, View arg1) {
                                setLoadingIndicator1Visible(false);
                            }

                            @Override
                            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                                setLoadingIndicator1Visible(false);
                            }

                            @Override
                            public void onLoadingStarted(String arg0, View arg1) {
                                setLoadingIndicator1Visible(true);
                            }

                            @Override
                            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                                // On failure, the same URL is requested once more without a
                                // listener. The indicator is therefore hidden straight away, and
                                // the result of the second attempt is not tracked.
                                imageLoader.displayImage(WallpaperUrls
                                                .getBaseUrl(getActivity2())
                                                + imageBasePath
                                                + "/"
                                                + categoryList.get(startPosition).name
                                                + "/" + categoryList.get(startPosition).subDir.thumb,
                                        imageCategory1);
                                setLoadingIndicator1Visible(false);
                            }

                        });
            } else {
                categoryItem1.setVisibility(View.INVISIBLE);
            }

            // Category item 2
            if (categoryList.size() > startPosition + 1) {
                categoryItem2.setVisibility(View.VISIBLE);
                categoryItem2.setTag(categoryList.get(startPosition + 1));
                categoryName2.setText(categoryList.get(startPosition + 1).displayName);
                stepCount2.setText(categoryList.get(startPosition + 1).subDir.images.size() + "");
                stepLabel2.setText("steps");
                levelText2.setText(categoryList.get(startPosition + 1).level);
                setDifficultyIcon(levelIcon2, categoryList.get(startPosition + 1).level);
                imageLoader.displayImage(WallpaperUrls.getBaseUrl(
                        getActivity2())
                        + imageBasePath
                        + "/"
                        + categoryList.get(startPosition + 1).name
                        + "/" + categoryList.get(startPosition + 1).subDir.thumb,
                        imageCategory2, new ImageLoadingListener() {

                            @Override
                            public void onLoadingCancelled(String arg0, View arg1) {
                                setLoadingIndicator2Visible(false);
                            }

                            @Override
                            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                                setLoadingIndicator2Visible(false);
                            }

                            @Override
                            public void onLoadingStarted(String arg0, View arg1) {
                                setLoadingIndicator2Visible(true);
                            }

                            @Override
                            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                                imageLoader.displayImage(WallpaperUrls.getBaseUrl(
                                        getActivity2())
                                        + imageBasePath
                                        + "/"
                                        + categoryList.get(startPosition + 1).name
                                        + "/" + categoryList.get(startPosition + 1).subDir.thumb,
                                        imageCategory2);
                                setLoadingIndicator2Visible(false);
                            }

                        });
            } else {
                categoryItem2.setVisibility(View.INVISIBLE);
            }
            // Category item 3
            if (categoryList.size() > startPosition + 2) {
                categoryItem3.setVisibility(View.VISIBLE);
                categoryItem3.setTag(categoryList.get(startPosition + 2));
                stepLabel3.setText("steps");
                categoryName3.setText(categoryList.get(startPosition + 2).displayName);
                stepCount3.setText(categoryList.get(startPosition + 2).subDir.images.size() + "");
                levelText3.setText(categoryList.get(startPosition + 2).level);
                setDifficultyIcon(levelIcon3, categoryList.get(startPosition + 2).level);
                imageLoader
                        .displayImage(WallpaperUrls.getBaseUrl(
                                getActivity2())
                                + imageBasePath
                                + "/"
                                + categoryList.get(startPosition + 2).name
                                + "/" + categoryList.get(startPosition + 2).subDir.thumb,
                                imageCategory3, new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingCancelled(String arg0,
                                                  View arg1) {
                                        setLoadingIndicator3Visible(false);
                                    }

                                    @Override
                                    public void onLoadingComplete(String arg0,
                                                  View arg1, Bitmap arg2) {
                                        setLoadingIndicator3Visible(false);
                                    }

                                    @Override
                                    public void onLoadingStarted(String arg0,
                                                  View arg1) {
                                        setLoadingIndicator3Visible(true);
                                    }

                                    @Override
                                    public void onLoadingFailed(String arg0,
                                                  View arg1, FailReason arg2) {
                                        imageLoader
                                                .displayImage(WallpaperUrls
                                                                .getBaseUrl(getActivity2())
                                                                + imageBasePath
                                                                + "/"
                                                                + categoryList
                                                                .get(startPosition + 2).name
                                                                + "/"
                                                                + categoryList
                                                                .get(startPosition + 2).subDir.thumb,
                                                        imageCategory3);
                                        setLoadingIndicator3Visible(false);

                                    }

                                });
            } else {
                categoryItem3.setVisibility(View.INVISIBLE);
            }

            // Category item 4
            if (categoryList.size() > startPosition + 3) {
                categoryItem4.setVisibility(View.VISIBLE);
                categoryItem4.setTag(categoryList.get(startPosition + 3));
                stepLabel4.setText("steps");
                categoryName4.setText(categoryList.get(startPosition + 3).displayName);
                stepCount4.setText(categoryList.get(startPosition + 3).subDir.images.size() + "");
                levelText4.setText(categoryList.get(startPosition + 3).level);
                setDifficultyIcon(levelIcon4, categoryList.get(startPosition + 3).level);
                imageLoader
                        .displayImage(WallpaperUrls.getBaseUrl(
                                getActivity2())
                                + imageBasePath
                                + "/"
                                + categoryList.get(startPosition + 3).name
                                + "/" + categoryList.get(startPosition + 3).subDir.thumb,
                                imageCategory4, new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingCancelled(String arg0,
                                                  View arg1) {
                                        setLoadingIndicator4Visible(false);
                                    }

                                    @Override
                                    public void onLoadingComplete(String arg0,
                                                  View arg1, Bitmap arg2) {
                                        setLoadingIndicator4Visible(false);
                                    }

                                    @Override
                                    public void onLoadingStarted(String arg0,
                                                  View arg1) {
                                        setLoadingIndicator4Visible(true);
                                    }

                                    @Override
                                    public void onLoadingFailed(String arg0,
                                                  View arg1, FailReason arg2) {
                                        imageLoader
                                                .displayImage(WallpaperUrls
                                                                .getBaseUrl(getActivity2())
                                                                + imageBasePath
                                                                + "/"
                                                                + categoryList
                                                                .get(startPosition + 3).name
                                                                + "/"
                                                                + categoryList
                                                                .get(startPosition + 3).subDir.thumb,
                                                        imageCategory4);
                                        setLoadingIndicator4Visible(false);
                                    }

                                });
            } else {
                categoryItem4.setVisibility(View.INVISIBLE);
            }

            // Category item 5
            if (categoryList.size() > startPosition + 4) {
                categoryItem5.setVisibility(View.VISIBLE);
                categoryItem5.setTag(categoryList.get(startPosition + 4));
                stepLabel5.setText("steps");
                categoryName5.setText(categoryList.get(startPosition + 4).displayName);
                stepCount5.setText(categoryList.get(startPosition + 4).subDir.images.size() + "");
                levelText5.setText(categoryList.get(startPosition + 4).level);
                setDifficultyIcon(levelIcon5, categoryList.get(startPosition + 4).level);
                imageLoader
                        .displayImage(WallpaperUrls.getBaseUrl
                                        (getActivity2())
                                        + imageBasePath
                                        + "/"
                                        + categoryList.get(startPosition + 4).name
                                        + "/" + categoryList.get(startPosition + 4).subDir.thumb,
                                imageCategory5, new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingCancelled(String arg0,
                                                  View arg1) {
                                        setLoadingIndicator5Visible(false);
                                    }

                                    @Override
                                    public void onLoadingComplete(String arg0,
                                                  View arg1, Bitmap arg2) {
                                        setLoadingIndicator5Visible(false);
                                    }

                                    @Override
                                    public void onLoadingStarted(String arg0,
                                                  View arg1) {
                                        setLoadingIndicator5Visible(true);
                                    }

                                    @Override
                                    public void onLoadingFailed(String arg0,
                                                  View arg1, FailReason arg2) {
                                        imageLoader
                                                .displayImage(WallpaperUrls
                                                                .getBaseUrl(getActivity2())
                                                                + imageBasePath
                                                                + "/"
                                                                + categoryList
                                                                .get(startPosition + 4).name
                                                                + "/"
                                                                + categoryList
                                                                .get(startPosition + 4).subDir.thumb,
                                                        imageCategory5);
                                        setLoadingIndicator5Visible(false);
                                    }

                                });
            } else {
                categoryItem5.setVisibility(View.INVISIBLE);
            }

            // Category item 6
            if (categoryList.size() > startPosition + 5) {
                categoryItem6.setVisibility(View.VISIBLE);
                categoryItem6.setTag(categoryList.get(startPosition + 5));
                stepLabel6.setText("steps");
                categoryName6.setText(categoryList.get(startPosition + 5).displayName);
                stepCount6.setText(categoryList.get(startPosition + 5).subDir.images.size() + "");
                levelText6.setText(categoryList.get(startPosition + 5).level);
                setDifficultyIcon(levelIcon6, categoryList.get(startPosition + 5).level);
                imageLoader
                        .displayImage(WallpaperUrls.getBaseUrl(
                                getActivity2()) + imageBasePath
                                        + "/"
                                        + categoryList.get(startPosition + 5).name
                                        + "/" + categoryList.get(startPosition + 5).subDir.thumb,
                                imageCategory6, new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingCancelled(String arg0,
                                                  View arg1) {
                                        setLoadingIndicator6Visible(false);
                                    }

                                    @Override
                                    public void onLoadingComplete(String arg0,
                                                  View arg1, Bitmap arg2) {
                                        setLoadingIndicator6Visible(false);
                                    }

                                    @Override
                                    public void onLoadingStarted(String arg0,
                                                  View arg1) {
                                        setLoadingIndicator6Visible(true);
                                    }

                                    @Override
                                    public void onLoadingFailed(String arg0,
                                                  View arg1, FailReason arg2) {
                                        imageLoader
                                                .displayImage(WallpaperUrls
                                                                .getBaseUrl(getActivity2())
                                                                + imageBasePath
                                                                + "/"
                                                                + categoryList
                                                                .get(startPosition + 5).name
                                                                + "/"
                                                                + categoryList
                                                                .get(startPosition + 5).subDir.thumb,
                                                        imageCategory6);
                                        setLoadingIndicator6Visible(false);
                                    }

                                });
            } else {
                categoryItem6.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Clears all six thumbnails and hides all six indicators before a page change. For each slot,
     * it sets a transparent drawable, clears the image view's tag (not the CategoryItem tag on the
     * slot layout), and cancels the pending ImageLoader task. This stops a late download for the
     * old page from landing in a slot that now shows another category. If an exception occurs, it
     * is logged and the steps after it in the block are skipped.
     */
    private void resetCategoryItems() {
        try {
            imageCategory1.invalidate();
            imageCategory1.setImageResource(R.drawable.transperent_full);
            imageCategory1.setTag(null);
            imageLoader.cancelDisplayTask(imageCategory1);

            imageCategory2.invalidate();
            imageCategory2.setImageResource(R.drawable.transperent_full);
            imageCategory2.setTag(null);
            imageLoader.cancelDisplayTask(imageCategory2);

            imageCategory3.invalidate();
            imageCategory3.setImageResource(R.drawable.transperent_full);
            imageCategory3.setTag(null);
            imageLoader.cancelDisplayTask(imageCategory3);

            imageCategory4.invalidate();
            imageCategory4.setImageResource(R.drawable.transperent_full);
            imageCategory4.setTag(null);
            imageLoader.cancelDisplayTask(imageCategory4);

            imageCategory5.invalidate();
            imageCategory5.setImageResource(R.drawable.transperent_full);
            imageCategory5.setTag(null);
            imageLoader.cancelDisplayTask(imageCategory5);

            imageCategory6.invalidate();
            imageCategory6.setImageResource(R.drawable.transperent_full);
            imageCategory6.setTag(null);
            imageLoader.cancelDisplayTask(imageCategory6);

            setLoadingIndicator1Visible(false);
            setLoadingIndicator2Visible(false);
            setLoadingIndicator3Visible(false);
            setLoadingIndicator4Visible(false);
            setLoadingIndicator5Visible(false);
            setLoadingIndicator6Visible(false);

        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    /**
     * Opens the CategoryItem stored as the clicked view's tag. It updates the ad counters, rotates
     * the ad and stores category_page as 0, then hides the banner and passes the item to
     * DashboardActivity as Gson JSON once the interstitial flow finishes. A view without a tag
     * only triggers the ad steps and the preference write.
     */
    View.OnClickListener categoryClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            updateAdCounters();
            rotateAd();
            AppUtils.putIntPref(getActivity2(), "category_page", 0);
            try {
                // The cast throws ClassCastException if the tag is some other type, and the catch
                // below logs it.
                CategoryItem categoryInfoClass = (CategoryItem) v
                        .getTag();
                if (categoryInfoClass != null) {
                    hideBanner(true);
                    String theJSONString = new Gson()
                            .toJson(categoryInfoClass,
                                    new TypeToken<CategoryItem>() {
                                    }.getType());
                    sourceFlag = "0";
                    Log.e(logTag, "categoryInfoClass:" + theJSONString);
                    final Intent intent = new Intent(getActivity2(),
                            DashboardActivity.class);
                    intent.putExtra("categoryInfoClass", theJSONString);
                    intent.putExtra("main_category_name",
                            WallpaperUrls.getAppKey(getActivity2()));
                    processInterstitial(getActivity2(),
                            new AdCallback() {

                                @Override
                                public void onAdFinished() {
                                    // Request code 333 makes onActivityResult set the banner up
                                    // again when DashboardActivity returns.
                                    startActivityForResult(intent,
                                            333);

                                }
                            });

                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    };

    /**
     * Grid slot handler. It does nothing without a network and only logs when the clicked slot has
     * no CategoryItem tag. Otherwise it works out the item's list index from the page and the slot
     * and passes both to openCategory. For example, page 1, slot 4 gives 6 + 3 = 9.
     */
    OnClickListener itemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            boolean isNetwork = AppUtils
                    .isNetworkAvailable(getActivity2());
            if (isNetwork) {
                CategoryItem categoryInfoClass = (CategoryItem) v
                        .getTag();
                if (categoryInfoClass != null) {
                    // Base index of the current page; the slot identity below adds 0 to 5 to it.
                    int startPosition = currentPage * itemsPerPage;
                    if (v == categoryItem1) {
                        startPosition = startPosition + 0;
                    } else if (v == categoryItem2) {
                        startPosition = startPosition + 1;
                    } else if (v == categoryItem3) {
                        startPosition = startPosition + 2;
                    } else if (v == categoryItem4) {
                        startPosition = startPosition + 3;
                    } else if (v == categoryItem5) {
                        startPosition = startPosition + 4;
                    } else if (v == categoryItem6) {
                        startPosition = startPosition + 5;
                    }
                    openCategory(categoryInfoClass, startPosition);
                } else {
                    Logger.log(logTag, "No photo");
                }
            }
        }
    };

    /**
     * Launches DashboardActivity for a category. The ad counters, rotation and category_page reset
     * run before the null check, so they happen even for a null item. The launch waits for
     * processInterstitial to call onAdFinished, which is why the intent is built first and
     * captured as final. The JSON extra lets the receiving activity rebuild the CategoryItem with
     * Gson, and main_category_name carries the current app key.
     */
    private void openCategory(CategoryItem categoryInfoClass, int startPosition) {
        updateAdCounters();
        rotateAd();
        AppUtils.putIntPref(getActivity2(), "category_page", 0);
        if (categoryInfoClass != null) {
            try {
                hideBanner(true);
                String theJSONString = new Gson()
                        .toJson(categoryInfoClass,
                                new TypeToken<CategoryItem>() {
                                }.getType());
                sourceFlag = "0";
                Log.e(logTag, "categoryInfoClass:" + theJSONString);
                final Intent intent = new Intent(getActivity2(),
                        DashboardActivity.class);
                intent.putExtra("categoryInfoClass", theJSONString);
                intent.putExtra("main_category_name",
                        WallpaperUrls.getAppKey(getActivity2()));
                processInterstitial(getActivity2(),
                        new AdCallback() {

                            @Override
                            public void onAdFinished() {
                                startActivityForResult(intent,
                                        333);

                            }
                        });
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * The arrow tints use MULTIPLY, which multiplies each arrow pixel by the given color. The dim
     * methods use the lighter of two fixed greys and the highlight methods use the darker one,
     * which is also the APP_COLOR_THEME default read in onCreate.
     */
    private void dimNextArrow() {
        int arrowColor = Color.parseColor("#c6c6c6");
        nextArrow.setColorFilter(arrowColor, Mode.MULTIPLY);
    }

    private void highlightNextArrow() {
        int arrowColor = Color.parseColor("#212121");
        nextArrow.setColorFilter(arrowColor, Mode.MULTIPLY);
    }

    private void dimPreviousArrow() {
        int arrowColor = Color.parseColor("#c6c6c6");
        previousArrow.setColorFilter(arrowColor, Mode.MULTIPLY);
    }

    private void highlightPreviousArrow() {
        int arrowColor = Color.parseColor("#212121");
        previousArrow.setColorFilter(arrowColor, Mode.MULTIPLY);
    }

    /**
     * Maps the level label set by CategoryResponseHandler to an icon; any other text leaves the
     * previous icon in place. Every item that handler adds gets Easy, Medium or Hard, so one
     * branch always matches for listed items. A null text would throw NullPointerException.
     */
    public void setDifficultyIcon(ImageView difficultyIcon, String text) {
        if (text.equals("Easy")) {
            difficultyIcon.setImageResource(R.drawable.btn_easy);
        } else if (text.equals("Medium")) {
            difficultyIcon.setImageResource(R.drawable.btn_normal);
        } else if (text.equals("Hard")) {
            difficultyIcon.setImageResource(R.drawable.btn_hard);
        }
    }

    /**
     * Indicator k is switched by the matching ImageLoadingListener in showCategoryItems and turned
     * off by resetCategoryItems. GONE, unlike INVISIBLE, also removes it from the layout.
     */
    public void setLoadingIndicator1Visible(boolean show) {
        if (show) {
            loadingIndicator1.setVisibility(View.VISIBLE);
        } else {
            loadingIndicator1.setVisibility(View.GONE);
        }
    }

    public void setLoadingIndicator2Visible(boolean show){
        if(show){
            loadingIndicator2.setVisibility(View.VISIBLE);
        } else {
            loadingIndicator2.setVisibility(View.GONE);
        }
    }

    /**
     * Moves to a page and shows it: 1 goes forward, -1 goes back, 0 returns to the first page, and
     * any other value keeps currentPage. Without a network it only shows an alert and leaves
     * currentPage unchanged. Bounds are not checked here; pageNavListener checks the first and
     * last page before calling.
     */
    public void showPage(int pageDirection) {
        boolean isNetwork = AppUtils.isNetworkAvailable(getActivity2());
        if (isNetwork) {
            try {
                // The reset runs before the index changes, so the old slots are cleared whichever
                // branch follows.
                resetCategoryItems();
                if (pageDirection == 1) {
                    currentPage = currentPage + 1;
                } else if (pageDirection == -1) {
                    currentPage = currentPage - 1;
                } else if (pageDirection == 0) {
                    currentPage = 0;
                }
                int startIndex = currentPage * itemsPerPage;
                int requiredItemCount = startIndex + itemsPerPage;
                // A full page that is already loaded is shown directly. With 13 items, pages 0 and
                // 1 need 6 and 12 items and pass this test, while page 2 needs 18 and falls
                // through to the next check.
                if (categoryList.size() >= requiredItemCount) {
                    showCategoryItems();
                } else {
                    // A short last page is shown only once totalItems equals the list size, which
                    // means a response has been applied. When nothing is loaded yet, totalItems is
                    // 0 and the list is fetched again; the response then calls showPage(0).
                    if (totalItems != 0 && totalItems == categoryList.size()) {
                        showCategoryItems();
                    } else {
                        // Same request sequence as fetchCategoryData: cancel the previous client,
                        // create and configure a new one, then issue the GET.
                        if (AppUtils
                                .isNetworkAvailable(getActivity2())) {
                            try {
                                // Any request still in flight is passed to cancelRequests() before it is
                                // replaced, so only the newest response handler remains current.
                                if (categoryRequest != null) {
                                    categoryRequest
                                            .cancelRequests(getActivity2(), true);
                                }
                                categoryRequest = new AsyncHttpClient();
                                AppUtils.configureHttpClient(getActivity2(),
                                        categoryRequest);
                                categoryRequest.get(getActivity2(),
                                        WallpaperUrls.getCategoriesUrl(getActivity2()),
                                        new CategoryResponseHandler(getActivity2()));
                            } catch (Exception e) {
                                Logger.logException(e);
                            }
                        }
                    }

                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        } else {
            dialogHelper
                    .showAlert(getActivity2(), getString(R.string.connection_title),
                            getString(R.string.connection_not_available));
        }
    }

    public void setLoadingIndicator3Visible(boolean show){
        if(show){
            loadingIndicator3.setVisibility(View.VISIBLE);
        } else {
            loadingIndicator3.setVisibility(View.GONE);
        }
    }

    public void setLoadingIndicator4Visible(boolean show){
        if(show){
            loadingIndicator4.setVisibility(View.VISIBLE);
        } else {
            loadingIndicator4.setVisibility(View.GONE);
        }
    }

    public void setLoadingIndicator5Visible(boolean show){
        if(show){
            loadingIndicator5.setVisibility(View.VISIBLE);
        } else {
            loadingIndicator5.setVisibility(View.GONE);
        }
    }

    public void setLoadingIndicator6Visible(boolean show){
        if(show){
            loadingIndicator6.setVisibility(View.VISIBLE);
        } else {
            loadingIndicator6.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the category list request. onStart and onFinish bracket the request with
     * showProgress, and onResponse parses and filters the list and then shows page 0.
     */
    private class CategoryResponseHandler extends BaseResponseHandler {

        public CategoryResponseHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void onStart() {
            // super runs before the progress indicator is shown, and in onFinish super runs before
            // it is hidden. Because loopj calls onFinish after both success and failure, the
            // indicator covers the whole request.
            super.onStart();
            showProgress(true);
        }

        @Override
        public void onResponse(int statusCode, Header[] headers, byte[] responseBody) {

            try {
                // The body is decoded as UTF-8 and stored with a timestamp before it is parsed.
                // The stored copy can therefore be a response that later fails to parse or carries
                // a status other than 1.
                categoryJson = new String(responseBody, "UTF-8");
                if (categoryJson.length() > 0) {
                    Logger.log(logTag, "getCategoryData response:" + categoryJson);
                    AppUtils.putStringPref(getActivity2(),
                            "category_json_data", categoryJson);
                    // Milliseconds divided by 1000 with integer division, so for example 5,999 ms
                    // becomes 5 seconds.
                    long currentTime = (System.currentTimeMillis() / 1000);
                    AppUtils.putLongPref(getActivity2(),
                            "category_time", currentTime);
                    Type type = new TypeToken<CategoryResponse>() {
                    }.getType();
                    CategoryResponse response = new Gson()
                            .fromJson(categoryJson, type);
                    if (response != null) {
                        // Only status 1 is used. Any other status leaves categoryList and
                        // totalItems as they were.
                        if (response.statusCode == 1) {
                            if (response.data != null) {
                                if (response.data.categories != null
                                        && !response.data.categories
                                        .isEmpty()) {

                                    for (int i = 0; i < response.data.categories
                                            .size(); i++) {
                                        // Entries with a null or empty name, or with no hyphen,
                                        // are skipped.
                                        if (response.data.categories.get(i).name == null || response.data.categories.get(i).name.length() == 0 || !response.data.categories.get(i).name
                                                .contains("-")) {
                                            continue;
                                        }
                                        // Folder names have the form "<level>-<Name_With_Underscores>"
                                        String[] categoryName = response.data.categories
                                                .get(i).name.split("-");
                                        // Names with more than one hyphen split into three or more
                                        // parts and are skipped. So is a name that ends in its
                                        // only hyphen, because split drops the trailing empty
                                        // string. A prefix of 1, 2 or 3 gives Easy, Medium or
                                        // Hard, and anything else gives Easy.
                                        if (categoryName.length == 2) {
                                            if (categoryName[0]
                                                    .equalsIgnoreCase("1")) {
                                                response.data.categories.get(i).level = "Easy";
                                            } else if (categoryName[0]
                                                    .equalsIgnoreCase("2")) {
                                                response.data.categories.get(i).level = "Medium";
                                            } else if (categoryName[0]
                                                    .equalsIgnoreCase("3")) {
                                                response.data.categories.get(i).level = "Hard";
                                            } else {
                                                response.data.categories.get(i).level = "Easy";
                                            }

                                            // Underscores become spaces before
                                            // AppUtils.capitalizeWords is applied; for example,
                                            // Cute_cat is passed in as Cute cat. This displayName
                                            // is also what onClick compares with the saved
                                            // category name.
                                            response.data.categories.get(i).displayName = AppUtils.capitalizeWords(categoryName[1]
                                                    .replaceAll("_", " "));
                                            // Only items that pass both checks get a level and a
                                            // displayName and are appended.
                                            categoryList.add(response.data.categories
                                                    .get(i));
                                        }
                                    }
                                }
                            }
                            // totalItems and the first page are set only when the list holds at
                            // least one item. Otherwise totalItems stays 0, and the next
                            // navigation click fetches again.
                            if (categoryList.size() != 0) {
                                totalItems = categoryList.size();
                                // showPage(0) goes back to the first page. Because totalItems now
                                // equals the list size, even a short single page is shown.
                                showPage(0);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logException(e);
            }

        }

        @Override
        public void onFinish() {
            super.onFinish();
            showProgress(false);
        }
    }

    /**
     * Cancels any earlier request through cancelRequests() before starting a new one. Does nothing without a
     * network.
     */
    public void fetchCategoryData() {
        boolean isNetwork = AppUtils.isNetworkAvailable(getActivity2());
        if (isNetwork) {
            try {
                if (categoryRequest != null) {
                    categoryRequest.cancelRequests(getActivity2(), true);
                }
                // A new client is created for each request and configured by
                // AppUtils.configureHttpClient before use. The handler receives the activity that
                // BaseResponseHandler is built with.
                categoryRequest = new AsyncHttpClient();
                AppUtils.configureHttpClient(getActivity2(), categoryRequest);
                categoryRequest.get(getActivity2(),
                        WallpaperUrls.getCategoriesUrl(getActivity2()),
                        new CategoryResponseHandler(getActivity2()));
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * Both request codes put the banner back after a child activity returns, because the open
     * paths call hideBanner(true) before launching. Other codes do nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 333:
            case 444:
                setupBanner(R.id.adLayout);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Return-layout handler. It finds the first category whose displayName equals the saved
     * category_NAME preference and opens it the same way as openCategory, except that the ad
     * counters and category_page are left unchanged. If nothing matches, nothing opens, but
     * sourceFlag is still set to "1".
     */
    @Override
    public void onClick(View v) {
        sourceFlag = "1";
        String favCatagoryName = AppUtils.getStringPref(
                getActivity2(), "category_NAME", "");

        try {
            for (int i = 0; i < categoryList.size(); i++) {
                Logger.log("catName:" + favCatagoryName + "==", "NAME:->" + categoryList.get(i).displayName);
                if (favCatagoryName
                        .equals(categoryList.get(i).displayName)) {
                    CategoryItem categoryInfoClass = categoryList.get(i);
                    if (categoryInfoClass != null) {
                        hideBanner(true);
                        String theJSONString = new Gson()
                                .toJson(categoryInfoClass,
                                        new TypeToken<CategoryItem>() {
                                        }.getType());
                        Log.e(logTag, "categoryInfoClass:" + theJSONString);
                        final Intent intent = new Intent(getActivity2(),
                                DashboardActivity.class);
                        intent.putExtra("categoryInfoClass", theJSONString);
                        intent.putExtra("main_category_name",
                                WallpaperUrls.getAppKey(getActivity2()));
                        processInterstitial(getActivity2(),
                                new AdCallback() {

                                    @Override
                                    public void onAdFinished() {
                                        startActivityForResult(intent,
                                                333);

                                    }
                                });

                    }
                    // Stops at the first match, so duplicate display names open the earliest one
                    // in the list.
                    break;
                }
            }

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Sets up the screen in an order later code depends on. The no-title feature is requested
     * before setContentView, as Android requires. imageLoader and all slot views are assigned
     * before any response can reach showCategoryItems or resetCategoryItems.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_how_to_draw));
            getSupportActionBar().hide();
            getSupportActionBar().setElevation(0.0F);
        }
        // Registered here and removed in onDestroy, so the receiver lives for the activity's
        // lifetime.
        registerUpdateReceiver();
        initHelper();
        sourceFlag = "0";
        imageLoader = AppUtils.initImageLoader(getActivity2());
        categoryItem1 = (LinearLayout) findViewById(R.id.lay_category_item1);
        // All six slots share itemClickListener, which tells them apart by comparing the clicked
        // view with each slot.
        categoryItem1.setOnClickListener(itemClickListener);

        categoryItem2 = (LinearLayout) findViewById(R.id.lay_category_item2);
        categoryItem2.setOnClickListener(itemClickListener);

        categoryItem3 = (LinearLayout) findViewById(R.id.lay_category_item3);
        categoryItem3.setOnClickListener(itemClickListener);

        categoryItem4 = (LinearLayout) findViewById(R.id.lay_category_item4);
        categoryItem4.setOnClickListener(itemClickListener);

        categoryItem5 = (LinearLayout) findViewById(R.id.lay_category_item5);
        categoryItem5.setOnClickListener(itemClickListener);

        categoryItem6 = (LinearLayout) findViewById(R.id.lay_category_item6);
        categoryItem6.setOnClickListener(itemClickListener);

        categoryName1 = (CBTextView) findViewById(R.id.txt_category_name1);
        categoryName2 = (CBTextView) findViewById(R.id.txt_category_name2);
        categoryName3 = (CBTextView) findViewById(R.id.txt_category_name3);
        categoryName4 = (CBTextView) findViewById(R.id.txt_category_name4);
        categoryName5 = (CBTextView) findViewById(R.id.txt_category_name5);
        categoryName6 = (CBTextView) findViewById(R.id.txt_category_name6);

        imageCategory1 = (ImageView) findViewById(R.id.img_category1);
        imageCategory2 = (ImageView) findViewById(R.id.img_category2);
        imageCategory3 = (ImageView) findViewById(R.id.img_category3);
        imageCategory4 = (ImageView) findViewById(R.id.img_category4);
        imageCategory5 = (ImageView) findViewById(R.id.img_category5);
        imageCategory6 = (ImageView) findViewById(R.id.img_category6);


        stepCount1 = (CTextView) findViewById(R.id.txt_category_step1);
        stepCount2 = (CTextView) findViewById(R.id.txt_category_step2);
        stepCount3 = (CTextView) findViewById(R.id.txt_category_step3);
        stepCount4 = (CTextView) findViewById(R.id.txt_category_step4);
        stepCount5 = (CTextView) findViewById(R.id.txt_category_step5);
        stepCount6 = (CTextView) findViewById(R.id.txt_category_step6);

        stepLabel1 = (CTextView) findViewById(R.id.tv_step);
        stepLabel2 = (CTextView) findViewById(R.id.tv_step2);
        stepLabel3 = (CTextView) findViewById(R.id.tv_step3);
        stepLabel4 = (CTextView) findViewById(R.id.tv_step4);
        stepLabel5 = (CTextView) findViewById(R.id.tv_step5);
        stepLabel6 = (CTextView) findViewById(R.id.tv_step6);

        levelText1 = (CTextView) findViewById(R.id.txt_category_level1);
        levelText2 = (CTextView) findViewById(R.id.txt_category_level2);
        levelText3 = (CTextView) findViewById(R.id.txt_category_level3);
        levelText4 = (CTextView) findViewById(R.id.txt_category_level4);
        levelText5 = (CTextView) findViewById(R.id.txt_category_level5);
        levelText6 = (CTextView) findViewById(R.id.txt_category_level6);

        levelIcon1 = (ImageView) findViewById(R.id.txt_category_level_img1);
        levelIcon2 = (ImageView) findViewById(R.id.txt_category_level_img2);
        levelIcon3 = (ImageView) findViewById(R.id.txt_category_level_img3);
        levelIcon4 = (ImageView) findViewById(R.id.txt_category_level_img4);
        levelIcon5 = (ImageView) findViewById(R.id.txt_category_level_img5);
        levelIcon6 = (ImageView) findViewById(R.id.txt_category_level_img6);

        // Each indicator starts hidden with a stroke of 5 and is shown only while its slot's
        // thumbnail loads.
        loadingIndicator1 = (AVLoadingIndicatorView) findViewById(R.id.progressBar01);
        loadingIndicator1.setIndicatorStroke(5);
        loadingIndicator1.setVisibility(View.GONE);

        loadingIndicator2 = (AVLoadingIndicatorView) findViewById(R.id.progressBar02);
        loadingIndicator2.setIndicatorStroke(5);
        loadingIndicator2.setVisibility(View.GONE);

        loadingIndicator3 = (AVLoadingIndicatorView) findViewById(R.id.progressBar03);
        loadingIndicator3.setIndicatorStroke(5);
        loadingIndicator3.setVisibility(View.GONE);

        loadingIndicator4 = (AVLoadingIndicatorView) findViewById(R.id.progressBar04);
        loadingIndicator4.setIndicatorStroke(5);
        loadingIndicator4.setVisibility(View.GONE);

        loadingIndicator5 = (AVLoadingIndicatorView) findViewById(R.id.progressBar05);
        loadingIndicator5.setIndicatorStroke(5);
        loadingIndicator5.setVisibility(View.GONE);

        loadingIndicator6 = (AVLoadingIndicatorView) findViewById(R.id.progressBar06);
        loadingIndicator6.setIndicatorStroke(5);
        loadingIndicator6.setVisibility(View.GONE);

        nextArrow = (ImageView) findViewById(R.id.img_next);
        nextButton = (FrameLayout) findViewById(R.id.frm_next);
        // Both buttons share pageNavListener, which compares the clicked view with nextButton and
        // previousButton.
        nextButton.setOnClickListener(pageNavListener);

        previousArrow = (ImageView) findViewById(R.id.img_previous);
        previousButton = (FrameLayout) findViewById(R.id.frm_previous);
        previousButton.setOnClickListener(pageNavListener);

        returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
        // Hidden until onResume calls updateReturnVisibility.
        returnLayout.setVisibility(View.GONE);

        boolean isNetwork = AppUtils.isNetworkAvailable(getActivity2());
        if (isNetwork) {
            // The saved fetch time is only logged. The list is always fetched from the server when
            // a network is present.
            long save_time = AppUtils.getLongPref(getActivity2(),
                    "category_time", 0L);

            Logger.log(logTag, "----save_time-----" + save_time);
            Logger.log(logTag, "----DATA FROM SERVER-----");
            fetchCategoryData();
        } else {
            try {
                dialogHelper
                        .showAlert(getActivity2(), getString(R.string.connection_title),
                                getString(R.string.connection_not_available));
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        if (!hasStoragePermission()) {
            // Requested with AppConstants.STORAGE_PERMISSION_CODE whenever the permission is not
            // yet held.
            requestStoragePermission(AppConstants.STORAGE_PERMISSION_CODE);
        }

        // Ads are loaded and the banner is set up only when a network is present during creation.
        if (AppUtils.isNetworkAvailable(getActivity2())) {
            AdUtils.loadAdView(getActivity2());
            // load banner
            setupBanner(R.id.adLayout);
        }
        // Clicks on the return layout go to this activity's onClick.
        returnLayout.setOnClickListener(this);
        ImageView returnButton = (ImageView) findViewById(R.id.iv_finish_return);
        // The theme color defaults to the same dark value that highlightNextArrow uses.
        // Color.parseColor throws IllegalArgumentException for a stored string it cannot parse.
        String returnButtonColor = AppUtils.getStringPref(getActivity2(), "APP_COLOR_THEME", "#212121");
        int arrowColor = Color.parseColor(returnButtonColor);

        returnButton.setColorFilter(arrowColor, Mode.MULTIPLY);
        // Both arrows start in the theme tint; updatePageArrows dims them once the first page is
        // shown.
        nextArrow.setColorFilter(arrowColor, Mode.MULTIPLY);
        previousArrow.setColorFilter(arrowColor, Mode.MULTIPLY);

    }

    @Override
    public void onDestroy() {
        // Ad and receiver cleanup run inside a try so that super.onDestroy still runs if a step
        // throws; a failure skips the cleanup steps after it.
        try {
            hideBanner(true);
            AdUtils.destroyAdView(getActivity2());
            unregisterUpdateReceiver();
        } catch (Exception e) {
            Logger.logException(e);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Refreshes the return layout each time the activity comes to the front, including after
        // DashboardActivity finishes.
        updateReturnVisibility();
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
