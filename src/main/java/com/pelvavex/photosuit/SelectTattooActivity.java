/*
 * Shows a paged grid of four server-fetched images and opens the tapped one in
 * DetailTattooActivity, or takes a camera photo or gallery image and sends its file path to
 * TattooCropActivity. All fetched items build up in tattooItems, with the server's item count in
 * totalPages. Both are mirrored in MyApplication, so another screen or a new instance can continue
 * from them. loadPage moves currentPage, then either draws the page from items already held or
 * posts a request. ImagesResponseHandler appends the returned items or undoes the page move.
 * loadThumbnails stores each slot's item as the view tag, and thumbnailClickListener reads it
 * back. Camera and gallery picks pass through a permission check and an ad callback, then come
 * back in onActivityResult, which resolves imageFile and calls cropCapturedImage.
 */
package com.pelvavex.photosuit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.dialog.DialogHelper;
import com.android.model.ImageItem;
import com.android.model.TattooListResponse;
import com.android.progressview.AVLoadingIndicatorView;
import com.android.progressview.ProgressLoader;
import com.android.utils.AdConfig;
import com.android.utils.AppConstants;
import com.android.utils.AppUtils;
import com.android.utils.FileUtils;
import com.android.utils.Logger;
import com.android.wallpaper.WallpaperUrls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class SelectTattooActivity extends BaseAdActivity {
    private String logTag = getClass().getSimpleName();
    LinearLayout cameraLayout, galleryLayout;

    /**
     * Photo file handed to the crop screen. It is created before the camera starts, set to null
     * for each gallery result, and replaced by a resolved path when a result brings a URI instead.
     */
    File imageFile;
    ProgressLoader progressDialog;
    private DialogHelper dialogHelper = new DialogHelper();

    private AVLoadingIndicatorView loadingIndicator1, loadingIndicator2, loadingIndicator3, loadingIndicator4;

    /**
     * Size passed to WallpaperUrls.getWallpaperUrl for thumbnails; 720 holds only until onCreate
     * reads AdConfig.getThumbSize.
     */
    private int thumbSize = 720;
    /**
     * Client of the one page fetch kept in flight; loadPage replaces it for each request and
     * onDestroy cancels and clears it.
     */
    private AsyncHttpClient httpClient;
    private ImageView previousImage, nextImage, imageView1, imageView2, imageView3, imageView4;
    private FrameLayout previousFrame, nextFrame;

    /**
     * Every item fetched so far, in server order, so page p shows indexes 4p to 4p+3;
     * restoreFromApplication refills it from MyApplication.
     */
    private ArrayList<ImageItem> tattooItems = new ArrayList<>();

    /**
     * Slots with no item have a null tag, set by clearThumbnails and left in place by
     * loadThumbnails past the end of the list, so tapping them only logs.
     */
    View.OnClickListener thumbnailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ImageItem imageItem = (ImageItem) view.getTag();
            if (imageItem != null) {
                int image_index;
                // The absolute index is the page start plus the slot: the fourth image on page 2
                // gives 8 + 3 = 11, the index openDetail looks up in tattooItems.
                image_index = currentPage * itemsPerPage;
                if (view == imageView1)
                    image_index += 0;
                else if (view == imageView2)
                    image_index += 1;
                else if (view == imageView3)
                    image_index += 2;
                else if (view == imageView4)
                    image_index += 3;
                onTattooSelected(imageItem, image_index);
            } else
                Logger.debug(logTag, "No photo");
        }
    };

    View.OnClickListener cameraClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            requestCamera();
        }
    };

    View.OnClickListener galleryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            requestGallery();
        }
    };

    /**
     * Arrow taps for both directions. Before any count has arrived (totalPages still 0), either
     * arrow retries the first page instead of paging.
     */
    View.OnClickListener pageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Checked before paging because a page change may need a request; without a connection
            // nothing moves and the alert is shown.
            if (!AppUtils.isNetworkAvailable(getActivity2())) {
                dialogHelper.showAlert(getActivity2(), getString(R.string.connection_title), getString(R.string.connection_not_available));
                return;
            }
            if (totalPages != 0) {
                Logger.debug(logTag, "page number:" + (totalPages / itemsPerPage));
                if (view == nextFrame) {
                    // totalPages is compared with the list size in loadPage, so it counts items.
                    // The last page index is (totalPages - 1) / itemsPerPage: with 10 items that
                    // is 2, showing items 8 and 9; with 8 items it is 1.
                    if (currentPage == (totalPages - 1) / itemsPerPage) {
                        setNextDisabled();
                    } else {
                        // Moving forward makes Previous available again. loadPage then redraws,
                        // and updateNavigationButtons greys Next if the new page is the last.
                        setPreviousEnabled();
                        setNextEnabled();
                        loadPage(1);
                        updateAdCounters();
                        rotateAd();
                    }
                } else if (view == previousFrame) {
                    if (currentPage == 0) {
                        setPreviousDisabled();
                    } else {
                        // Moving back makes Next available again; updateNavigationButtons greys
                        // Previous once page 0 is drawn.
                        setNextEnabled();
                        setPreviousEnabled();
                        loadPage(-1);
                        updateAdCounters();
                        rotateAd();
                    }
                }
            } else {
                Logger.debug(logTag, "total page is " + totalPages);
                loadPage(0);
            }
        }
    };

    /**
     * Matches the four slots image01 to image04 and fixes the page size used in every index
     * calculation.
     */
    private int itemsPerPage = 4;
    /**
     * Zero-based page index. loadPage changes it before fetching, and ImagesResponseHandler may
     * reverse that change.
     */
    private int currentPage = 0;
    /**
     * Holds the total item count reported by the server or kept in MyApplication, not a number of
     * pages; 0 means no count has arrived yet.
     */
    private int totalPages = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_tattoo);

        thumbSize = AdConfig.getThumbSize(getActivity2());
        initHelper();

        // The held list is read before initViews so that its loadPage(-2) can draw the first page
        // from items already fetched, without a request.
        restoreFromApplication(getActivity2());
        initViews();

        // The banner is set up only with a connection at start; it is not retried later when the
        // connection returns.
        if (AppUtils.isNetworkAvailable(getActivity2())) {
            setupBanner(R.id.adLayout);
        }
    }

    private void initViews() {
        cameraLayout = (LinearLayout) findViewById(R.id.ll_select_from_camera);
        cameraLayout.setOnClickListener(cameraClickListener);

        galleryLayout = (LinearLayout) findViewById(R.id.ll_select_from_gallery);
        galleryLayout.setOnClickListener(galleryClickListener);

        nextImage = (ImageView) findViewById(R.id.img_next);
        nextFrame = (FrameLayout) findViewById(R.id.frm_next);
        nextFrame.setOnClickListener(pageClickListener);
        previousImage = (ImageView) findViewById(R.id.img_previous);
        previousFrame = (FrameLayout) findViewById(R.id.frm_previous);
        previousFrame.setOnClickListener(pageClickListener);

        imageView1 = (ImageView) findViewById(R.id.image01);
        imageView1.setOnClickListener(thumbnailClickListener);

        imageView2 = (ImageView) findViewById(R.id.image02);
        imageView2.setOnClickListener(thumbnailClickListener);

        imageView3 = (ImageView) findViewById(R.id.image03);
        imageView3.setOnClickListener(thumbnailClickListener);

        imageView4 = (ImageView) findViewById(R.id.image04);
        imageView4.setOnClickListener(thumbnailClickListener);

        loadingIndicator1 = (AVLoadingIndicatorView) findViewById(R.id.progressBar01);
        loadingIndicator1.setVisibility(View.GONE);

        loadingIndicator2 = (AVLoadingIndicatorView) findViewById(R.id.progressBar02);
        loadingIndicator2.setVisibility(View.GONE);

        loadingIndicator3 = (AVLoadingIndicatorView) findViewById(R.id.progressBar03);
        loadingIndicator3.setVisibility(View.GONE);

        loadingIndicator4 = (AVLoadingIndicatorView) findViewById(R.id.progressBar04);
        loadingIndicator4.setVisibility(View.GONE);

        // Both arrows start in the theme colour; the first drawn page then greys whichever has no
        // page beyond it.
        applyThemeColor();

        if (AppUtils.isNetworkAvailable(getActivity2())) {
            // -2 matches none of the page moves, so the current page is shown as it is, and the
            // handler leaves currentPage alone whatever the response.
            loadPage(-2);
        } else {
            dialogHelper.showAlert(getActivity2(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }
    }

    /**
     * Only greys buttons; making them available again is left to pageClickListener. With a count
     * of 0, (0 - 1) / 4 is 0 under Java's truncating division, so page 0 greys both arrows.
     */
    private void updateNavigationButtons() {
        if (currentPage == (totalPages - 1) / itemsPerPage)
            setNextDisabled();
        if (currentPage == 0)
            setPreviousDisabled();
    }

    private void setNextDisabled() {
        // A fixed grey multiplied into the arrow icon marks it unavailable. The tap still reaches
        // pageClickListener, which checks the page bounds itself.
        int grayColor = Color.parseColor("#c6c6c6");
        nextImage.setColorFilter(grayColor, PorterDuff.Mode.MULTIPLY);
    }

    private void setNextEnabled() {
        // Colour comes from the APP_COLOR_THEME preference with #212121 as default; a stored value
        // Color.parseColor cannot read throws IllegalArgumentException.
        int appColor = Color.parseColor(AppUtils.getStringPref(getActivity2(), "APP_COLOR_THEME", "#212121"));
        nextImage.setColorFilter(appColor, PorterDuff.Mode.MULTIPLY);
    }

    private void setPreviousDisabled() {
        int grayColor = Color.parseColor("#c6c6c6");
        previousImage.setColorFilter(grayColor, PorterDuff.Mode.MULTIPLY);
    }

    private void setPreviousEnabled() {
        int appColor = Color.parseColor(AppUtils.getStringPref(getActivity2(), "APP_COLOR_THEME", "#212121"));
        previousImage.setColorFilter(appColor, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Binds up to four items of currentPage to the slots. Slots past the end of the list keep the
     * placeholder from clearThumbnails, so with 10 items page 2 fills only the first two.
     */
    private void loadThumbnails() {
        if (tattooItems.size() > 0) {
            int start = currentPage * itemsPerPage;
            updateNavigationButtons();

            if (tattooItems.size() > start) {
                // The tag is set before the image loads, so a tap works even while the thumbnail
                // is still loading.
                imageView1.setTag(tattooItems.get(start));
                dataHelper.displayImage(WallpaperUrls.getWallpaperUrl(
                        getActivity2(), tattooItems.get(start), thumbSize, false), imageView1, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setLoadingVisible1(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setLoadingVisible1(false);
                        // One retry with no listener, so a second failure neither retries again
                        // nor shows the spinner.
                        dataHelper.displayImage(WallpaperUrls.getWallpaperUrl(
                                getActivity2(), tattooItems.get(start), thumbSize, false), imageView1);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setLoadingVisible1(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setLoadingVisible1(false);
                    }
                });
            }

            if (tattooItems.size() > start + 1) {
                // Each slot repeats the first slot's steps with its own offset and its own loading
                // indicator.
                imageView2.setTag(tattooItems.get(start + 1));
                dataHelper.displayImage(WallpaperUrls.getWallpaperUrl(
                        getActivity2(), tattooItems.get(start + 1), thumbSize, false), imageView2, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setLoadingVisible2(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setLoadingVisible2(false);
                        dataHelper.displayImage(WallpaperUrls.getWallpaperUrl(
                                getActivity2(), tattooItems.get(start + 1), thumbSize, false), imageView2);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setLoadingVisible2(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setLoadingVisible2(false);
                    }
                });
            }

            if (tattooItems.size() > start + 2) {
                imageView3.setTag(tattooItems.get(start + 2));
                dataHelper.displayImage(WallpaperUrls.getWallpaperUrl(
                        getActivity2(), tattooItems.get(start + 2), thumbSize, false), imageView3, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setLoadingVisible3(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setLoadingVisible3(false);
                        dataHelper.displayImage(WallpaperUrls.getWallpaperUrl(
                                getActivity2(), tattooItems.get(start + 2), thumbSize, false), imageView3);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setLoadingVisible3(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setLoadingVisible3(false);
                    }
                });
            }

            if (tattooItems.size() > start + 3) {
                imageView4.setTag(tattooItems.get(start + 3));
                dataHelper.displayImage(WallpaperUrls.getWallpaperUrl(
                        getActivity2(), tattooItems.get(start + 3), thumbSize, false), imageView4, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setLoadingVisible4(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setLoadingVisible4(false);
                        dataHelper.displayImage(WallpaperUrls.getWallpaperUrl(
                                getActivity2(), tattooItems.get(start + 3), thumbSize, false), imageView4);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setLoadingVisible4(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setLoadingVisible4(false);
                    }
                });
            }
        }
    }

    /**
     * Resets all four slots before a page change: placeholder image, null tag, and the loader's
     * pending task cancelled so a slow image from the old page cannot land in a slot afterwards.
     */
    private void clearThumbnails() {
        try {
            imageView1.invalidate();
            imageView1.setImageResource(R.drawable.home_bg);
            imageView1.setTag(null);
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

            setLoadingVisible1(false);
            setLoadingVisible2(false);
            setLoadingVisible3(false);
            setLoadingVisible4(false);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Requests posted with this activity as context are cancelled, so no ImagesResponseHandler
        // callback runs after the screen is gone.
        try {
            if (httpClient != null) {
                httpClient.cancelRequests(getActivity2(), true);
                httpClient = null;
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * Handles one page fetch. direction is the value loadPage used to move currentPage, so each
     * branch below can reverse that move.
     */
    private class ImagesResponseHandler extends AsyncHttpResponseHandler {
        private int direction;

        public ImagesResponseHandler(int direction) {
            this.direction = direction;
        }

        @Override
        public void onStart() {
            super.onStart();
            // The loading dialog stays up for the whole request; onFinish dismisses it whatever
            // the outcome.
            showLoadingDialog(true);
        }

        @Override
        public void onSuccess(int statuscode, Header[] headers, byte[] bytes) {
            try {
                // The body is read as UTF-8 JSON. An empty body skips every branch, so the page
                // move made in loadPage stays and nothing is redrawn.
                String result = new String(bytes, "UTF-8");
                if (result.length() > 0) {
                    Logger.debug(logTag, "getImages Tattoo response:" + result);
                    Type listType = new TypeToken<TattooListResponse>() {
                    }.getType();
                    TattooListResponse response = new Gson().fromJson(result, listType);
                    // Without new items the page change made in loadPage is undone
                    if (response != null && response.statusCode == 0) {
                        if (direction == 1)
                            currentPage--;
                        else if (direction == -1)
                            currentPage++;
                        else if (direction == 0)
                            currentPage = 0;
                    } else if (response != null && response.statusCode == 3) {
                        // Status 3 also reverses the page move. It then stores NO_SERVICE_KEY as
                        // true and shows the no-service dialog.
                        if (direction == 1)
                            currentPage--;
                        else if (direction == -1)
                            currentPage++;
                        else if (direction == 0)
                            currentPage = 0;
                        AppUtils.putBooleanPref(getActivity2(), AppConstants.NO_SERVICE_KEY, true);
                        dialogHelper.showMessageDialog(getActivity2(), getString(R.string.no_service_available), false, true);
                    } else if (response != null && (response.statusCode == 1 || response.statusCode == 2) && response.data != null
                            && !response.data.isEmpty()) {
                        AppUtils.putBooleanPref(getActivity2(), AppConstants.NO_SERVICE_KEY, false);
                        if (response.statusCode == 2) {
                            AppUtils.putBooleanPref(getActivity2(), AppConstants.PREF_LIMIT_REACHED, true);
                            clearBannerAd();
                        } else
                            AppUtils.putBooleanPref(getActivity2(), AppConstants.PREF_LIMIT_REACHED, false);

                        // The reported count replaces totalPages. New items are appended after
                        // those already held, at the indexes the request offset asked for.
                        totalPages = Integer.valueOf(response.totalCount);
                        for (int i = 0; i < response.data.size(); i++)
                            tattooItems.add(response.data.get(i));
                    }

                    // Every parsed response ends here: list and count go to MyApplication, are
                    // read back, and the current page is drawn from them.
                    saveToApplication(getActivity2(), tattooItems, totalPages);
                    restoreFromApplication(getActivity2());
                    loadThumbnails();
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        @Override
        public void onFailure(int statuscode, Header[] headers, byte[] bytes, Throwable throwable) {
            try {
                Logger.debug(logTag, "error:" + throwable.getMessage());
                showLoadingDialog(false);
                // The page change made in loadPage is undone and that page is shown again.
                if (direction == 1)
                    currentPage--;
                else if (direction == -1)
                    currentPage++;
                else if (direction == 0)
                    currentPage = 0;
                // Redraws from the items still held, which after the undo is the page shown before
                // the tap.
                loadThumbnails();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            showLoadingDialog(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Replaces tattooItems and totalPages with what MyApplication holds, where the count is kept
     * as position. Any exception is only logged.
     */
    public void restoreFromApplication(Context context) {
        try {
            MyApplication application = ((MyApplication) context.getApplicationContext());
            tattooItems.clear();
            tattooItems.addAll(application.getItems());
            totalPages = application.getPosition();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Stores the list and the count in MyApplication, the count as position, for
     * restoreFromApplication here and for other screens to read.
     */
    public void saveToApplication(Context context,
                                  ArrayList<ImageItem> items,
                                  int position) {
        try {
            MyApplication application = ((MyApplication) context.getApplicationContext());
            application.setItems(items);
            application.setPosition(position);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public void setLoadingVisible1(boolean visible) {
        loadingIndicator1.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLoadingVisible2(boolean visible) {
        loadingIndicator2.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads one page of four thumbnails. The direction is 1 for next, -1 for previous, 0 for back
     * to the first page, and any other value (initViews passes -2) for the current page unchanged.
     * The page index moves before the fetch. ImagesResponseHandler moves it back when the server
     * sends nothing new or the request fails.
     */
    public void loadPage(int direction) {
        if (AppUtils.isNetworkAvailable(getActivity2())) {
            try {
                // Slots are cleared first, so during a fetch they show the placeholder and have no
                // item to tap.
                clearThumbnails();
                if (direction == 1)
                    currentPage++;
                else if (direction == -1)
                    currentPage--;
                else if (direction == 0)
                    currentPage = 0;
                // No request is made when the page is fully held or when the server count equals
                // the held count. With 10 items and a count of 10, page 2 needs 12 but is drawn
                // from the 10 held.
                if (tattooItems.size() >= itemsPerPage * currentPage + itemsPerPage
                        || (totalPages != 0 && totalPages == tattooItems.size()))
                    loadThumbnails();
                else {
                    // The server is asked for the items right after the ones already held, so they
                    // are appended at their own indexes. For page 2 the offset is 8 and the count
                    // is 4; with 10 held (the detail screen fetches 6 at a time) the offset is 10.
                    RequestParams requestParams = WallpaperUrls.buildParams(getActivity2(),
                            "" + tattooItems.size(), "" + itemsPerPage);
                    // Cancelling the older fetch keeps one in flight, so a late response cannot
                    // reverse a page move or append items after this one.
                    if (httpClient != null) {
                        httpClient.cancelRequests(getActivity2(), true);
                    }
                    httpClient = new AsyncHttpClient();
                    httpClient.setTimeout(60000);
                    httpClient.setEnableRedirects(true);
                    // The user agent comes from the User_Agent preference, read again for each new
                    // client.
                    httpClient.setUserAgent(AppUtils.getStringPref(getActivity2(), "User_Agent", ""));
                    // The handler takes the same direction so that it can undo the page change
                    // made above if the response is empty or refused or the request fails.
                    httpClient.post(getActivity2(),
                            WallpaperUrls.getApiUrl(getActivity2()), requestParams,
                            new ImagesResponseHandler(direction));
                }
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        } else {
            dialogHelper.showAlert(getActivity2(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }
    }

    public void setLoadingVisible3(boolean visible) {
        loadingIndicator3.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLoadingVisible4(boolean visible) {
        loadingIndicator4.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The item travels to the detail screen as JSON, together with its absolute index and the item
     * count.
     */
    private void onTattooSelected(ImageItem item, int position) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(item);
            Logger.debug(logTag, "Category::" + json);
            openDetail(position, "" + totalPages, json);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void startCrop(String cropp_path) {
        // A null or empty path shows the missing-picture message instead of opening the crop
        // screen.
        if (cropp_path != null && cropp_path.length() != 0) {
            Logger.debug(logTag, "cropp_path::" + cropp_path);
            updateAdCounters();
            rotateAd();
            final Intent intent = new Intent(getActivity2(), TattooCropActivity.class);
            intent.putExtra("tattoo_crop_path", cropp_path);
            // The crop screen starts only when processInterstitial calls back, and this screen
            // then finishes.
            processInterstitial(getActivity2(), new AdCallback() {
                @Override
                public void onAdFinished() {
                    startActivityForResult(intent, 108);
                    getActivity2().finish();
                }
            });
        } else {
            dialogHelper.showMessage(getActivity2(), getString(R.string.Picture_not_exist_in_memory_card));
        }
    }

    /**
     * A single ProgressLoader is created lazily and reused for later shows.
     */
    private void showLoadingDialog(boolean bShow) {
        try {
            if (bShow) {
                if (progressDialog == null) {
                    progressDialog = new ProgressLoader(getActivity2());
                }
                // The dialog colour is fixed at #212121 and does not follow the APP_COLOR_THEME
                // preference.
                int grayColor = Color.parseColor("#212121");
                progressDialog.setColor(grayColor);
                progressDialog.run();
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * Shared end point of the camera and gallery results. A file missing on disk leads to the
     * message; an existing one goes to startCrop with its absolute path.
     */
    public void cropCapturedImage() {
        if (imageFile != null && imageFile.exists()) {
            String cropp_path = imageFile.getAbsolutePath();
            Logger.debug(logTag, "file_path::" + cropp_path);
            startCrop(cropp_path);
        } else {
            dialogHelper.showMessage(getActivity2(), getString(R.string.Picture_not_exist_in_memory_card));
        }
    }

    /**
     * index must fall inside tattooItems. An out-of-range index throws in get, the catch logs it,
     * and nothing opens.
     */
    public void openDetail(final int index, final String pages, final String object) {
        try {
            String path = WallpaperUrls.getWallpaperUrl(getActivity2(), tattooItems.get(index), thumbSize, false);
            Logger.debug(logTag, "ImagePath:- " + path);
            updateAdCounters();
            rotateAd();
            final Intent intent = new Intent(getActivity2(), DetailTattooActivity.class);
            String startIndex = "" + index;
            // The local string shadows the totalPages field. It holds the item count passed in by
            // onTattooSelected.
            String totalPages = "" + pages;
            Bundle extras = new Bundle();
            // Index, count and item JSON all travel as strings under start, total and Category.
            extras.putString("start", startIndex);
            extras.putString("total", totalPages);
            extras.putString("Category", object);
            intent.putExtras(extras);
            // As with cropping, the detail screen starts only in the ad callback, and this screen
            // then finishes.
            processInterstitial(getActivity2(), new AdCallback() {
                @Override
                public void onAdFinished() {
                    startActivityForResult(intent, 108);
                    getActivity2().finish();
                }
            });
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * Applies the theme colour to both arrows at once; the per-arrow setters do the same for one
     * arrow each.
     */
    public void applyThemeColor() {
        int appColor = Color.parseColor(AppUtils.getStringPref(getActivity2(), "APP_COLOR_THEME", "#212121"));
        nextImage.setColorFilter(appColor, PorterDuff.Mode.MULTIPLY);
        previousImage.setColorFilter(appColor, PorterDuff.Mode.MULTIPLY);
    }

    public void requestCamera() {
        // Without storage permission it asks with REQUEST_CAMERA and returns without capturing.
        if (!hasStoragePermission()) {
            requestStoragePermission(AppConstants.REQUEST_CAMERA);
            return;
        }
        try {
            captureFromCamera();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public void requestGallery() {
        // Same check as requestCamera, asking with REQUEST_GALLERY.
        if (!hasStoragePermission()) {
            requestStoragePermission(AppConstants.REQUEST_GALLERY);
            return;
        }
        try {
            pickFromGallery();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * A new file from AppUtils.createImageFile becomes the camera's EXTRA_OUTPUT target, and the
     * result with code 191 reads it back through imageFile.
     */
    public void captureFromCamera() {
        try {
            showProgress(true);
            updateAdCounters();
            rotateAd();
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra("android.intent.extra.finishOnCompletion", true);
            imageFile = AppUtils.createImageFile();
            Uri outputUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Logger.debug(logTag, "SDK >= N 24");
                outputUri = FileProvider.getUriForFile(getApplicationContext(),
                        getApplicationContext().getPackageName() + ".provider", imageFile);
            } else {
                Logger.debug(logTag, "SDK: " + Build.VERSION.SDK_INT);
                outputUri = Uri.fromFile(imageFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            // The capture starts only after processInterstitial calls back. The progress shown
            // above is hidden in onActivityResult.
            processInterstitial(getActivity2(), new AdCallback() {
                @Override
                public void onAdFinished() {
                    startActivityForResult(intent, 191);
                }
            });
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public void pickFromGallery() {
        try {
            showProgress(true);
            updateAdCounters();
            rotateAd();
            final Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            processInterstitial(getActivity2(), new AdCallback() {
                @Override
                public void onAdFinished() {
                    startActivityForResult(intent, 292);
                }
            });
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Progress from the camera or gallery launch is hidden for every result code, cancels
        // included.
        showProgress(false);

        try {
            switch (requestCode) {
                // On RESULT_OK this screen closes; any other result updates the ad counters and
                // rotates the ad.
                case 9824:
                    if (resultCode == RESULT_OK) {
                        getActivity2().finish();
                    } else {
                        updateAdCounters();
                        rotateAd();
                    }
                    break;
                case 191:
                    // A cancelled capture leaves imageFile as it is and does nothing else.
                    if (resultCode != RESULT_OK) {
                        break;
                    }
                    // The EXTRA_OUTPUT file normally holds the photo. Only when it is missing is a
                    // URI returned in the result resolved to a path with FileUtils.getPathFromUri.
                    if ((imageFile == null || !imageFile.exists())
                            && intent != null
                            && intent.getData() != null) {
                        Uri tmp_fileUri = intent.getData();
                        Logger.debug(logTag, "fileUri Temp : " + tmp_fileUri.getPath());
                        String selectedImagePath = FileUtils.getPathFromUri(getActivity2(), tmp_fileUri);
                        if (selectedImagePath != null && selectedImagePath.length() != 0) {
                            imageFile = new File(selectedImagePath);
                            Logger.debug(logTag, "fileUri : " + imageFile.getAbsolutePath());
                        }
                    }
                    cropCapturedImage();
                    break;
                case 292:
                    // A cancelled pick leaves imageFile and the screen unchanged.
                    if (resultCode != RESULT_OK) {
                        break;
                    }
                    // When the path cannot be resolved, imageFile stays null, and cropCapturedImage
                    // shows a message instead of cropping an earlier file.
                    imageFile = null;
                    if (intent != null && intent.getData() != null) {
                        Uri tmp_fileUri = intent.getData();
                        Logger.debug(logTag, "tmp_fileUri : " + tmp_fileUri.getPath());
                        // Content URIs from pickers have no usable file path of their own, so
                        // FileUtils.getPathFromUri resolves one; a null or empty result leaves
                        // imageFile null.
                        String selectedImagePath = FileUtils.getPathFromUri(getActivity2(), tmp_fileUri);
                        if (selectedImagePath != null && selectedImagePath.length() != 0) {
                            Logger.debug(logTag, "selectedImagePath : " + selectedImagePath);
                            imageFile = new File(selectedImagePath);
                            Logger.debug(logTag, "fileUri : " + imageFile.getAbsolutePath());
                        }
                    }
                    cropCapturedImage();
                    break;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
