/*
 * Shows a dashboard of wallpaper thumbnails in pages of six, fetched page by page from a server
 * with an async POST and kept in the application object so later pages can be served from memory.
 * onCreate binds the views and starts the first load; loadPage then either sends a request handled
 * by ImagesResponseHandler or goes straight to loadThumbnails when the page is already held.
 * loadPage moves pageIndex before the request, and the handler moves it back when the server
 * reports no data or no service. Tapping a thumbnail opens a detail screen and the gallery button
 * opens a picker, each shown after an interstitial ad. A connectivity receiver rebuilds the
 * activity whenever the online state changes.
 */
package com.app.wallpaper;

import cz.msebera.android.httpclient.Header;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.android.dialog.DialogHelper;
import com.android.model.ImageItem;
import com.android.model.TattooListResponse;
import com.android.progressview.ProgressLoader;
import com.android.utils.AppConstants;
import com.android.utils.AppUtils;
import com.android.utils.Logger;
import com.android.wallpaper.WallpaperUrls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvavex.photosuit.BaseAdActivity;
import com.pelvavex.photosuit.MyApplication;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;
import com.android.progressview.AVLoadingIndicatorView;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Each navigation away from this screen first calls the inherited updateAdCounters and rotateAd
 * and then starts the next screen from an AdCallback, so the target opens only once the
 * interstitial step reports it is finished.
 */
public class DashboardActivity extends BaseAdActivity {
    /**
     * Created anew in each onStart and unregistered in onStop, so exactly one receiver is
     * registered while the activity is started.
     */
    private BroadcastReceiver connectivityReceiver;
    private ImageView previousIcon;
    private ImageView nextIcon;
    private ImageView galleryIcon;

    private TextView titleText;

    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView imageView5;
    private ImageView imageView6;

    private AVLoadingIndicatorView loadingIndicator1;
    private AVLoadingIndicatorView loadingIndicator2;
    private AVLoadingIndicatorView loadingIndicator3;
    private AVLoadingIndicatorView loadingIndicator4;
    private AVLoadingIndicatorView loadingIndicator5;
    private AVLoadingIndicatorView loadingIndicator6;

    private AsyncHttpClient categoryRequest;
    private FrameLayout framePrevious;
    private FrameLayout frameNext;
    private LinearLayout galleryLayout;
    private TextView noMediaText;
    ProgressLoader progressLoader;
    /**
     * Matches the six image slots; paging arithmetic and the request's item count both use it.
     */
    private int pageSize = 6;
    /**
     * Zero-based page number; thumbnail slot k on this page shows photoList item pageIndex *
     * pageSize + k.
     */
    private int pageIndex = 0;
    /**
     * Total item count reported by the server; 0 means no successful response has been parsed yet,
     * which makes the arrows fall back to reloading from the first page.
     */
    private int totalCount = 0;
    /**
     * Passed to WallpaperUrls.getWallpaperUrl for every thumbnail and for the retry after a failed
     * load.
     */
    private int imageSize = 720;
    /**
     * Items in server order, so each list index is the item's absolute position across all pages;
     * each successful response appends to it.
     */
    private ArrayList<ImageItem> photoList = new ArrayList<>();
    private String logTag = getClass().getSimpleName();
    private DialogHelper dialogHelper = new DialogHelper();
    /**
     * Passed to the gallery screen as its "action" extra.
     */
    String pickAction = Intent.ACTION_PICK;
    /**
     * Forwarded as the "isHandleimage" extra to both the detail screen and the gallery screen.
     */
    boolean handleImage = false;
    /**
     * (totalCount - 1) / pageSize uses integer division. For example, 14 items give 13 / 6 = 2, so page
     * index 2 is treated as the last page. Arrows are only dimmed here; they are re-enabled in
     * pageClickListener.
     */
    private void updatePageArrows()
    {
        // With totalCount 0, (0 - 1) / 6 truncates toward zero to 0, so page 0 also counts as the
        // last page and next is dimmed.
        if(pageIndex == (totalCount - 1)/pageSize)
        {
            disableNextArrow();
        }
        if(pageIndex == 0)
        {
            disablePreviousArrow();
        }
    }
    /**
     * MULTIPLY tints the icon with gray1 to mark the arrow as dimmed; the enable methods apply
     * white, which leaves the icon's own colors unchanged.
     */
    private void disableNextArrow()
    {
        nextIcon.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
    }
    private void enableNextArrow()
    {
        nextIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
    }
    private void disablePreviousArrow()
    {
        previousIcon.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
    }
    private void enablePreviousArrow()
    {
        previousIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
    }
    /**
     * The item is turned into a JSON string because the detail screen receives it through string
     * extras; its absolute index and the total are passed as strings too.
     */
    private void openPhoto(ImageItem category, int index)
    {
        try
        {
            Gson gson = new Gson();
            String categoryStr = gson.toJson(category);
            Logger.debug(logTag, "Category::" + categoryStr);
            openDetails(""+index, ""+totalCount, categoryStr);
        }
        catch(Exception ex)
        {
            Logger.logException(ex);
        }
    }
    /**
     * A single ProgressLoader is created the first time it is needed and reused for each request.
     * Hiding it before it exists does nothing.
     */
    private void setProgressVisible(boolean visible)
    {
        if(visible) {
            try {
                if (progressLoader == null) {
                    progressLoader = new ProgressLoader(getActivity2());
                }
                // The loader is recolored and restarted on every show, even when it is reused.
                int color = Color.parseColor("#212121");
                progressLoader.setColor(color);
                progressLoader.run();
            } catch (Exception ex) {
                try {
                    Logger.logException(ex);
                } catch (Exception ex2) {
                    Logger.logException(ex2);
                }
            }
        }
        else
        {
            try
            {
                if(progressLoader != null) {
                    progressLoader.hide();
                }
            }
            catch(Exception ex)
            {
                try {
                    Logger.logException(ex);
                } catch (Exception ex2) {
                    Logger.logException(ex2);
                }
            }
        }
    }
    /**
     * Must run after setContentView, since every findViewById here reads the inflated dashboard
     * layout.
     */
    private void bindViews()
    {
        noMediaText = (TextView)findViewById(R.id.imgNoMedia);
        noMediaText.setBackgroundResource(R.drawable.bg_white);
        // The no-media text starts hidden; ImagesResponseHandler shows it for status 0 or 3 and
        // hides it otherwise.
        noMediaText.setText(R.string.no_service_available);
        noMediaText.setVisibility(View.GONE);
        titleText = (TextView)findViewById(R.id.tv_title);
        titleText.setText(R.string.title_ideas);
        nextIcon = (ImageView)findViewById(R.id.img_next);
        frameNext = (FrameLayout)findViewById(R.id.frm_next);
        frameNext.setOnClickListener(pageClickListener);
        previousIcon = (ImageView)findViewById(R.id.img_previous);
        galleryLayout = (LinearLayout)findViewById(R.id.ll_gallery);
        galleryLayout.setOnClickListener(galleryClickListener);
        galleryIcon = (ImageView)findViewById(R.id.gallery);

        framePrevious = (FrameLayout)findViewById(R.id.frm_previous);
        framePrevious.setOnClickListener(pageClickListener);

        imageView1 = (ImageView)findViewById(R.id.image01);
        imageView1.setOnClickListener(photoClickListener);
        imageView2 = (ImageView)findViewById(R.id.image02);
        imageView2.setOnClickListener(photoClickListener);
        imageView3 = (ImageView)findViewById(R.id.image03);
        imageView3.setOnClickListener(photoClickListener);
        imageView4 = (ImageView)findViewById(R.id.image04);
        imageView4.setOnClickListener(photoClickListener);
        imageView5 = (ImageView)findViewById(R.id.image05);
        imageView5.setOnClickListener(photoClickListener);
        imageView6 = (ImageView)findViewById(R.id.image06);
        imageView6.setOnClickListener(photoClickListener);

        loadingIndicator1 = (AVLoadingIndicatorView)findViewById(R.id.progressBar01);
        loadingIndicator2 = (AVLoadingIndicatorView)findViewById(R.id.progressBar02);
        loadingIndicator3 = (AVLoadingIndicatorView)findViewById(R.id.progressBar03);
        loadingIndicator4 = (AVLoadingIndicatorView)findViewById(R.id.progressBar04);
        loadingIndicator5 = (AVLoadingIndicatorView)findViewById(R.id.progressBar05);
        loadingIndicator6 = (AVLoadingIndicatorView)findViewById(R.id.progressBar06);

        // Arrows and the gallery icon get their base tint before any load, so updatePageArrows can
        // later dim them.
        tintIcons();
        if(AppUtils.isNetworkAvailable(getActivity2())) {
            // Action -2 matches none of the branches in loadPage or in the handler, so pageIndex
            // stays at its initial 0 and no rollback applies.
            loadPage(-2);
        }
        else
        {
            // Offline, no load starts, so the six spinners are hidden here or they would keep
            // running with no image coming.
            loadingIndicator1.setVisibility(View.GONE);
            loadingIndicator2.setVisibility(View.GONE);
            loadingIndicator3.setVisibility(View.GONE);
            loadingIndicator4.setVisibility(View.GONE);
            loadingIndicator5.setVisibility(View.GONE);
            loadingIndicator6.setVisibility(View.GONE);

            dialogHelper.showAlert(getActivity2(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }
    }
    /**
     * Does nothing on an empty list. Otherwise fills up to six slots from photoList starting at
     * the current page's first item, and leaves any slot beyond the list's end as the placeholder
     * set by clearThumbnails.
     */
    private void loadThumbnails()
    {
        if(photoList.size() > 0)
        {
            // Example: with 14 items and pageIndex 2, start is 12, so only slots 1 and 2 (items 12
            // and 13) get images and tags.
            final int start = pageIndex * pageSize;

            updatePageArrows();
            if(photoList.size() > start) {
                imageView1.setTag(photoList.get(start));
                // The tag stores the item so photoClickListener can read it back; a slot whose tag
                // is null is ignored on tap.
                dataHelper.displayImage(WallpaperUrls.getWallpaperUrl(getActivity2(),photoList.get(start), imageSize, false),imageView1, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                        setLoadingIndicator1Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        setLoadingIndicator1Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        setLoadingIndicator1Visible(false);
                        // The retry passes no listener, so its outcome does not come back to these
                        // callbacks and cannot start another retry.
                        dataHelper.displayImage(WallpaperUrls.getWallpaperUrl(getActivity2(),photoList.get(start), imageSize, false),imageView1);
                        updateAdCounters();
                        rotateAd();
                        // The first thumbnail failing switches to the grid screen
                        final Intent intent = new Intent(getActivity2(), FlickerGrid.class);
                        // Online, the grid screen opens after the interstitial step; offline it
                        // opens at once. In both cases this activity finishes.
                        if(AppUtils.isNetworkAvailable(getActivity2())) {
                            processInterstitial(getActivity2(), new AdCallback() {
                                @Override
                                public void onAdFinished() {
                                    startActivity(intent);
                                    getActivity2().finish();
                                }
                            });
                        }
                        else
                        {
                            startActivity(intent);
                            getActivity2().finish();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setLoadingIndicator1Visible(false);
                    }
                });
            }
            // Slots 2 to 6 follow the same pattern as slot 1, but a failed load only hides the
            // spinner and retries once, with no change of screen.
            if(photoList.size() > start+1) {
                imageView2.setTag(photoList.get(start+1));
                dataHelper.displayImage(WallpaperUrls.getWallpaperUrl(getActivity2(),photoList.get(start+1), imageSize, false),imageView2, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setLoadingIndicator2Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        setLoadingIndicator2Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        setLoadingIndicator2Visible(false);
                        dataHelper.displayImage(WallpaperUrls.getWallpaperUrl(getActivity2(),photoList.get(start+1), imageSize, false),imageView2);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setLoadingIndicator2Visible(false);
                    }
                });
            }
            if(photoList.size() > start+2) {
                imageView3.setTag(photoList.get(start+2));
                dataHelper.displayImage(WallpaperUrls.getWallpaperUrl(getActivity2(),photoList.get(start+2),  imageSize, false),imageView3, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setLoadingIndicator3Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        setLoadingIndicator3Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        setLoadingIndicator3Visible(false);
                        dataHelper.displayImage(WallpaperUrls.getWallpaperUrl(getActivity2(),photoList.get(start+2),  imageSize, false),imageView3);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setLoadingIndicator3Visible(false);
                    }
                });
            }
            if(photoList.size() > start+3) {
                imageView4.setTag(photoList.get(start+3));
                dataHelper.displayImage(WallpaperUrls.getWallpaperUrl(getActivity2(),photoList.get(start+3), imageSize, false),imageView4, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setLoadingIndicator4Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        setLoadingIndicator4Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        setLoadingIndicator4Visible(false);
                        dataHelper.displayImage(WallpaperUrls.getWallpaperUrl(getActivity2(),photoList.get(start+3), imageSize, false),imageView4);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setLoadingIndicator4Visible(false);
                    }
                });
            }
            if(photoList.size() > start+4) {
                imageView5.setTag(photoList.get(start+4));
                dataHelper.displayImage(WallpaperUrls.getWallpaperUrl(getActivity2(),photoList.get(start+4),  imageSize, false),imageView5, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setLoadingIndicator5Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        setLoadingIndicator5Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        setLoadingIndicator5Visible(false);
                        dataHelper.displayImage(WallpaperUrls.getWallpaperUrl(getActivity2(),photoList.get(start+4), imageSize, false),imageView5);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setLoadingIndicator5Visible(false);
                    }
                });
            }
            if(photoList.size() > start+5) {
                imageView6.setTag(photoList.get(start+5));
                dataHelper.displayImage(WallpaperUrls.getWallpaperUrl(getActivity2(),photoList.get(start+5), imageSize, false),imageView6, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setLoadingIndicator6Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        setLoadingIndicator6Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        setLoadingIndicator6Visible(false);
                        dataHelper.displayImage(WallpaperUrls.getWallpaperUrl(getActivity2(),photoList.get(start+5), imageSize, false),imageView6);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setLoadingIndicator6Visible(false);
                    }
                });
            }
        }
    }
    /**
     * Puts every slot back to the placeholder and drops its tag, so a tap while the next page
     * loads opens nothing. Any exception is logged and ends the reset early.
     */
    private void clearThumbnails()
    {
        try
        {
            imageView1.invalidate();
            imageView1.setImageResource(R.drawable.home_bg);
            imageView1.setTag(null);
            // Cancels a pending load for this view so an image from the previous page cannot land
            // after the page has changed.
            dataHelper.cancelDisplayTask(imageView1);

            imageView2.invalidate();
            imageView2.setImageResource(R.drawable.home_bg);
            imageView2.setTag(null);
            dataHelper.cancelDisplayTask(imageView2);

            imageView3.invalidate();
            imageView3.setImageResource(R.drawable.home_bg);
            imageView3.setTag(null);
            dataHelper.cancelDisplayTask(imageView3);

            imageView4.invalidate();
            imageView4.setImageResource(R.drawable.home_bg);
            imageView4.setTag(null);
            dataHelper.cancelDisplayTask(imageView4);

            imageView5.invalidate();
            imageView5.setImageResource(R.drawable.home_bg);
            imageView5.setTag(null);
            dataHelper.cancelDisplayTask(imageView5);

            imageView6.invalidate();
            imageView6.setImageResource(R.drawable.home_bg);
            imageView6.setTag(null);
            dataHelper.cancelDisplayTask(imageView6);
        }
        catch (Exception e)
        {
            Logger.logException(e);
        }
    }
    /**
     * Replaces photoList and totalCount with the copies held in MyApplication; a failed cast or
     * call is logged and may leave photoList empty.
     */
    public void restorePhotos(Context context)
    {
        try
        {
            MyApplication myApplication = (MyApplication) context.getApplicationContext();

            photoList.clear();

            photoList.addAll(myApplication.getCategories());
            totalCount = myApplication.getIndex();
        }
        catch (Exception ex)
        {
            Logger.logException(ex);
        }
    }

    /**
     * Stores the list and total in MyApplication, which outlives this activity's recreate calls.
     */
    public void savePhotos(Context context, ArrayList<ImageItem> categories, int totalCount)
    {
        try
        {
            MyApplication myApplication = (MyApplication) context.getApplicationContext();
            myApplication.setCategories(categories);
            myApplication.setIndex(totalCount);
        }
        catch (Exception ex)
        {
            Logger.logException(ex);
        }
    }
    /**
     * start and total arrive as strings and go into a Bundle under the keys "start", "total" and
     * "Category", along with the handleImage flag.
     */
    public void openDetails(String start, String total, String category) {
        Logger.debug(logTag, "Category::" + category);
        try {

            updateAdCounters();
            rotateAd();
            final Intent intent = new Intent(getActivity2(), ImageDetailsDashActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("start", start);
            bundle.putString("total", total);
            bundle.putString("Category", category);
            bundle.putBoolean("isHandleimage",  handleImage);

            intent.putExtras(bundle);
            processInterstitial(getActivity2(), new AdCallback() {
                @Override
                public void onAdFinished() {
                    // Request code 9876 lets onActivityResult rebuild this screen when the detail
                    // screen returns the same code as its result.
                    startActivityForResult(intent,9876);
                }
            });
        }
        catch(Exception e)
        {
            Logger.logException(e);
        }
    }
    /**
     * Each of the six methods maps true to VISIBLE and false to GONE for one spinner; the image
     * listeners call them.
     */
    public void setLoadingIndicator1Visible(boolean isVisible)
    {
        loadingIndicator1.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setLoadingIndicator2Visible(boolean isVisible)
    {
        loadingIndicator2.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
    public void setLoadingIndicator3Visible(boolean isVisible)
    {
        loadingIndicator3.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
    public void setLoadingIndicator4Visible(boolean isVisible)
    {
        loadingIndicator4.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
    public void setLoadingIndicator5Visible(boolean isVisible)
    {
        loadingIndicator5.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
    public void setLoadingIndicator6Visible(boolean isVisible)
    {
        loadingIndicator6.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
    /**
     * One instance per request, created by loadPage. It reports progress, merges the response into
     * photoList, and moves pageIndex back when the server gives no page.
     */
    private class ImagesResponseHandler extends AsyncHttpResponseHandler {
        /**
         * The same code loadPage used to move pageIndex: 1 next, -1 previous, 0 reset to the first
         * page; -2 or any other value means no move, so nothing is undone.
         */
        private int action;
        public ImagesResponseHandler(int action)
        {
            this.action = action;
        }
        @Override
        public void onStart() {
            super.onStart();

            // Shown for the life of the request; onFinish hides it again on success and on
            // failure.
            setProgressVisible(true);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            try {
                // An empty body skips parsing, saving and thumbnail loading altogether, leaving
                // the cleared slots as placeholders.
                String result = new String(response, "UTF-8");

                if (result.length() > 0) {
                    Logger.debug(logTag, "getImages response:" + result);

                    Type type = new TypeToken<TattooListResponse>() {
                    }.getType();

                    // Convert JSON to Java Object
                    TattooListResponse catList = new Gson().fromJson(result, type);
                    // Status 0 counts as no media: the message appears and pageIndex goes back to
                    // where it was before this request.
                    if (catList != null && catList.statusCode == 0) {
                        if (noMediaText.getVisibility() == View.GONE) {
                            noMediaText.setVisibility(View.VISIBLE);
                        }

                        // Undo the page change made before the request
                        if (action == 1) {
                            pageIndex--;
                        } else if (action == -1) {
                            pageIndex++;
                        } else if (action == 0) {
                            pageIndex = 0;
                        }
                    }
                    else if (catList != null && catList.statusCode == 3) {
                        if (noMediaText.getVisibility() == View.GONE) {
                            noMediaText.setVisibility(View.VISIBLE);
                        }

                        if (action == 1) {
                            pageIndex--;
                        } else if (action == -1) {
                            pageIndex++;
                        } else if (action == 0) {
                            pageIndex = 0;
                        }

                        // Status 3 also rolls the page back and, in addition, stores the
                        // no-service flag and shows a dialog.
                        AppUtils.putBooleanPref(getActivity2(), AppConstants.NO_SERVICE_KEY, true);
                        dialogHelper.showMessageDialog(getActivity2(), getString(R.string.no_service_available), false,true);
                    }
                    else if (catList != null && (catList.statusCode == 1 || catList.statusCode == 2) && catList.data != null && !catList.data.isEmpty()) {

                        if (noMediaText.getVisibility() == View.VISIBLE) {
                            noMediaText.setVisibility(View.GONE);
                        }
                        AppUtils.putBooleanPref(getActivity2(), AppConstants.NO_SERVICE_KEY, false);
                        // A non-numeric totalCount throws here; the outer catch logs it, and the
                        // items, the cache update and the thumbnail refresh are all skipped.
                        totalCount = Integer.valueOf(catList.totalCount);

                        // New items are appended, not inserted at the requested offset, so
                        // absolute indexes stay correct only while pages are fetched in order.
                        for (int i = 0; i < catList.data.size(); i++) {
                            photoList.add(catList.data.get(i));
                        }
                    }
                    else
                    {
                        // Any other status, a null result or an empty data list hides the message
                        // and changes neither pageIndex nor the list.
                        if (noMediaText.getVisibility() == View.VISIBLE) {
                            noMediaText.setVisibility(View.GONE);
                        }
                    }

                    // Runs for every non-empty body: the list goes into MyApplication, is read
                    // back into photoList, and then the current page is drawn.
                    savePhotos(getActivity2(),photoList,totalCount);
                    restorePhotos(getActivity2());
                    loadThumbnails();
                }
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        }


        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            // A transport or HTTP error abandons the dashboard: progress is hidden and the grid
            // screen is opened, after an interstitial if online.
            try {
                Logger.debug(logTag, "error:" + e.getMessage());

                setProgressVisible(false);
                updateAdCounters();
                rotateAd();
                final Intent intent = new Intent(getActivity2(), FlickerGrid.class);
                if(AppUtils.isNetworkAvailable(getActivity2())) {
                    processInterstitial(getActivity2(), new AdCallback() {
                        @Override
                        public void onAdFinished() {
                            startActivity(intent);
                            getActivity2().finish();
                        }
                    });
                }
                else
                {
                    startActivity(intent);
                    getActivity2().finish();
                }
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();

            // Also runs after onFailure, so hide can run twice; hiding a loader that was never
            // created does nothing.
            setProgressVisible(false);
        }
    }

    /**
     * Delegates to openGallery, which handles the storage permission first.
     */
    View.OnClickListener galleryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openGallery();
        }
    };

    /**
     * Handles both arrows. Tapping an arrow already at its limit only dims it again, and a valid
     * move re-enables both arrows before loading.
     */
    View.OnClickListener pageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no known total the tap reloads from page 0 whichever arrow was pressed, and the
            // ad counters are not updated.
            if(totalCount != 0) {
                Logger.debug(logTag, "page number:" + totalCount / pageSize);
                if (v == frameNext) {
                    // Example: 14 items give a last index of 13 / 6 = 2, so next is refused on
                    // page 2.
                    if (pageIndex == (totalCount - 1) / pageSize) {
                        disableNextArrow();
                        return;
                    } else {
                        enablePreviousArrow();
                        enableNextArrow();
                        loadPage(1);
                    }
                } else if (v == framePrevious) {
                    if (pageIndex == 0) {
                        disablePreviousArrow();
                        return;
                    } else {
                        enableNextArrow();
                        enablePreviousArrow();
                        loadPage(-1);
                    }
                } else {
                    return;
                }
                // Reached only after a real page change; the early returns and the third branch
                // skip the ad counters.
                updateAdCounters();
                rotateAd();
            }
            else
            {
                Logger.debug(logTag, "total page is "+totalCount);
                loadPage(0);
            }
        }
    };

    /**
     * Moves pageIndex for action 1, -1 or 0, then fetches from the server or draws from photoList.
     * Offline it only shows an alert and changes nothing.
     */
    public void loadPage(int action)
    {
        if (!AppUtils.isNetworkAvailable(getActivity2())) {
            dialogHelper.showAlert(getActivity2(), getString(R.string.connection_title), getString(R.string.connection_not_available));
            return;
        }
        try {

            // Slots are reset before the page moves, so old images and tags never appear under the
            // new page.
            clearThumbnails();
            if(action == 1)
                pageIndex++;
            else if (action == -1)
                pageIndex--;
            else if (action == 0)
                pageIndex = 0;

            // pos is one past the new page's last index. Example: pageIndex 1 gives 12; with 6
            // items held and a total of 14, a request is sent for offset 6, count 6.
            int pos = pageIndex * pageSize + pageSize;
            // Fetch from the server only when the page isn't cached yet
            if(photoList.size() < pos
                    && (totalCount == 0 || totalCount != photoList.size())) {
                // Offset and count go to the server as strings: pageSize * pageIndex and pageSize.
                RequestParams params = WallpaperUrls.buildParams(getActivity2(), String.valueOf(pageSize * pageIndex), String.valueOf(pageSize));
                // A request still in flight is cancelled first, so only the newest response
                // updates the list and pageIndex.
                if (categoryRequest != null) {
                    categoryRequest.cancelRequests(getActivity2(), true);
                }
                categoryRequest = new AsyncHttpClient();
                // Timeout is in milliseconds, so 60 seconds.
                categoryRequest.setTimeout(60000);
                categoryRequest.setEnableRedirects(true);
                // The user agent comes from the "User_Agent" preference and is empty when that
                // preference is missing.
                categoryRequest.setUserAgent(AppUtils.getStringPref(getActivity2(), "User_Agent", ""));
                categoryRequest.post(getActivity2(), WallpaperUrls.getApiUrl(getActivity2()), params, new DashboardActivity.ImagesResponseHandler(action));
            }
            else
            {
                // Example: 14 items held, a total of 14 and pageIndex 2 give pos 18; the list is
                // short, but it already matches the total, so the page is drawn from memory.
                loadThumbnails();
            }
        }
        catch (Exception ex)
        {
            Logger.logException(ex);
        }
    }

    /**
     * Opens the detail screen for a tapped slot, using the item in the view's tag and its absolute
     * index.
     */
    View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Offline, taps are ignored with no message.
            if(AppUtils.isNetworkAvailable(getActivity2())) {

                ImageItem category = (ImageItem) v.getTag();
                // The tag is null for cleared slots and for slots past the end of the list.
                if (category != null) {
                    // Example: on pageIndex 2, imageView4 (slot offset 3) gives index 12 + 3 = 15.
                    int startIndex = pageIndex * pageSize;
                    int imageIndex = startIndex;

                    if (v == imageView1) {
                        imageIndex = startIndex + 0;
                    } else if (v == imageView2) {
                        imageIndex = startIndex + 1;
                    } else if (v == imageView3) {
                        imageIndex = startIndex + 2;
                    } else if (v == imageView4) {
                        imageIndex = startIndex + 3;
                    } else if (v == imageView5) {
                        imageIndex = startIndex + 4;
                    } else if (v == imageView6) {
                        imageIndex = startIndex + 5;
                    }

                    openPhoto(category, imageIndex);
                } else {
                    Logger.debug(logTag, "No photo");
                }
            }
        }
    };
    /**
     * Arrows use MULTIPLY with clr_white, which keeps their artwork; the gallery icon uses SRC_IN,
     * which paints it solid white.
     */
    public void tintIcons() {
        previousIcon.setColorFilter(getResources().getColor(R.color.clr_white), PorterDuff.Mode.MULTIPLY);
        nextIcon.setColorFilter(getResources().getColor(R.color.clr_white), PorterDuff.Mode.MULTIPLY);
        galleryIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Without storage permission it only sends the permission request and returns, so the user has
     * to tap again once access is granted.
     */
    public void openGallery() {
        if (!hasStoragePermission()) {
            requestStoragePermission(AppConstants.STORAGE_PERMISSION_CODE);
            return;
        }

        try
        {
            // The banner is hidden before the gallery screen opens.
            hideBanner(true);

            updateAdCounters();
            rotateAd();
            final Intent intent = new Intent(getActivity2(), MyGalleryActivity.class);
            intent.putExtra("action", pickAction);
            intent.putExtra("isHandleimage", handleImage);

            processInterstitial(getActivity2(), new AdCallback() {
                @Override
                public void onAdFinished() {
                    // The gallery uses request code 9824, which onActivityResult does not check.
                    startActivityForResult(intent, 9824);
                }
            });
        }
        catch(Exception ex)
        {
            Logger.logException(ex);
        }
    }
    /**
     * Only two results rebuild the activity, which then reloads its first page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try
        {
            // The detail screen signals a rebuild by returning 9876 as its result code for request
            // 9876.
            if(requestCode == 9876 && resultCode == 9876){
                getActivity2().recreate();
            }
            // Request 111 triggers a rebuild whatever its result code.
            if(requestCode == 111)
            {
                getActivity2().recreate();
            }
        }
        catch(Exception e)
        {
            Logger.logException(e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The layout is set before bindViews, and initHelper runs first because bindViews can start a
     * page load that uses the image display helper.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        initHelper();
        bindViews();
        // The banner is set up only when the device is online at creation time.
        if(AppUtils.isNetworkAvailable(getActivity2())) {
            setupBanner(R.id.adLayout);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onStart() {
        super.onStart();

        // Because this broadcast is sticky, registering also delivers the current connection state
        // straight away.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Rebuild the screen whenever the connection state flips
                if(AppUtils.getBooleanPref(getActivity2(), "Internet_Connected", false) != AppUtils.isNetworkAvailable(getActivity2()))
                {
                    // The new state is stored before recreate, so the next onStart sees matching
                    // values and does not rebuild again.
                    AppUtils.putBooleanPref(getActivity2(), "Internet_Connected", AppUtils.isNetworkAvailable(getActivity2()));
                    if(dialogHelper.isShowing())
                    {
                        dialogHelper.dismiss();
                    }
                    getActivity2().recreate();
                }
            }
        };

        // Registered in onStart so the receiver is active only while the activity is started.
        registerReceiver(connectivityReceiver, filter);
    }
    @Override
    protected void onStop() {
        super.onStop();
        // The null check only covers an onStop that has no onStart before it.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
    }
}
