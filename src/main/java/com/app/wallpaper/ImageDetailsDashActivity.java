/*
 * Shows one wallpaper image full screen at a position in a paged list of items, with previous and
 * next navigation and download/delete, set-as-wallpaper and share actions. The item list and its
 * total count live on the application object: saveImageList stores them and loadImageList copies
 * them back. onCreate reads the start index, total and an optional JSON item from the intent,
 * reloads the shared list, then initViews shows either the passed item or the one at currentIndex.
 * When the index is past the loaded items, fetchImages posts a page request and ImageListHandler
 * appends the results, or rolls the index back on an empty answer. Downloads go through
 * DownloadTask and downloadCallback, whose flags pick the follow-up action. In picker mode the
 * saved path is returned as the activity result.
 */
package com.app.wallpaper;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.zoom.ImageAttacher;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.android.dialog.DialogHelper;
import com.android.download.DownloadListener;
import com.android.download.DownloadTask;
import com.android.model.DownloadParams;
import com.android.model.ImageItem;
import com.android.model.TattooListResponse;
import com.android.utils.AdConfig;
import com.android.utils.AppConstants;
import com.android.utils.AppUtils;
import com.android.utils.Logger;
import com.android.wallpaper.WallpaperUrls;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.google.gson.Gson;
import com.pelvavex.photosuit.BaseAdActivity;
import com.pelvavex.photosuit.MyApplication;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;

import java.io.File;
import java.util.ArrayList;

public class ImageDetailsDashActivity extends BaseAdActivity {
    private String tag = getClass().getSimpleName();
    private DialogHelper alertHelper = new DialogHelper();
    private TextView titleText;
    private boolean imageLoaded = false;
    private ImageView fullImageView;
    private FrameLayout nextFrame;
    private FrameLayout previousFrame;
    private LinearLayout downloadLayout;
    private LinearLayout wallpaperLayout;
    private LinearLayout shareLayout;
    private ImageView nextIcon;
    private ImageView previousIcon;
    private ImageView downloadIcon;
    private ImageView wallpaperIcon;
    private ImageView shareIcon;
    private AsyncHttpClient httpClient;
    private ImageItem currentImage;
    private TextView noMediaText;
    private TextView downloadText;
    private ImageAttacher imageZoomer;
    private BroadcastReceiver connectivityReceiver;
    /**
     * Items loaded so far, indexed by absolute position. loadImageList refills it from the
     * application object, and ImageListHandler appends each returned page to it.
     */
    private ArrayList<ImageItem> imageList = new ArrayList<>();
    DownloadTask downloadTask;
    /**
     * Set from the "isHandleimage" extra. When true the screen acts as a picker: the download
     * button reads "done", and an existing or freshly downloaded file's path is returned through
     * returnResult.
     */
    boolean isHandleImage = false;
    /**
     * Position of the shown item within imageList; fetchImages also sends it as the request's
     * start offset.
     */
    private int currentIndex = 0;
    /**
     * Total item count used to stop forward navigation. The intent sets it first, but
     * loadImageList and successful responses replace it.
     */
    private int totalCount = 0;
    /**
     * Computed once in onCreate and passed to WallpaperUrls so the image URL matches this height.
     */
    private int requiredHeight;

    /**
     * MULTIPLY with gray1 darkens the icon to mark an end of the list; the brighten helpers
     * multiply by white, which leaves the icon's own colours unchanged.
     */
    private void dimNextIcon() {
        nextIcon.setColorFilter(getResources().getColor(R.color.gray1), android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    private void brightenNextIcon() {
        nextIcon.setColorFilter(getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    private void dimPreviousIcon() {
        previousIcon.setColorFilter(getResources().getColor(R.color.gray1), android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    private void brightenPreviousIcon() {
        previousIcon.setColorFilter(getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Advances only while a later item exists. For example, with totalCount 10 and currentIndex 9,
     * nothing moves and the arrow is dimmed. Both arrows are brightened first because
     * loadCurrentImage and updateNavigationIcons re-dim whichever end has been reached.
     */
    private void showNextImage() {

        if (currentIndex < totalCount - 1) {
            currentIndex += 1;
            brightenNextIcon();
            brightenPreviousIcon();
            loadCurrentImage();
            updateAdCounters();
            rotateAd();
        } else
            dimNextIcon();
    }

    /**
     * Mirror of showNextImage. At index 0 the index stays put and the previous arrow is dimmed.
     */
    private void showPreviousImage() {
        if (currentIndex > 0) {
            currentIndex -= 1;
            brightenNextIcon();
            brightenPreviousIcon();
            loadCurrentImage();
            updateAdCounters();
            rotateAd();
        } else
            dimPreviousIcon();
    }

    /**
     * Shows the item if it is already in imageList; otherwise it requests the next page starting
     * at currentIndex. For example, with items 0 to 5 loaded and currentIndex 6, fetchImages(1)
     * asks for start "6" and count 6.
     */
    private void loadCurrentImage() {
        try {
            // Dims the next arrow before the image arrives, so the last item cannot be stepped
            // past while it loads.
            if (currentIndex == totalCount - 1)
                dimNextIcon();

            if (imageList.size() > currentIndex) {
                currentImage = imageList.get(currentIndex);
                displayImage();
            } else
                fetchImages(1);

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void displayImage() {
        // Clears the previous bitmap so the old picture is not shown while the new one downloads.
        fullImageView.setImageBitmap(null);


        Logger.log(tag, "required_height:" + requiredHeight);

        dataHelper.displayImage(WallpaperUrls.getWallpaperUrl(getActivity2(), currentImage, requiredHeight, false), fullImageView, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View imageview) {
                showProgress(true);
                // The action buttons stay disabled until onLoadingComplete re-enables them.
                disableActionButtons();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View imageview) {
                try {
                    showProgress(false);
                    updateDownloadButton();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View imageview, final Bitmap loadedImage) {
                try {
                    showProgress(false);
                    // Refreshes the zoom attacher so scaling and panning match the new bitmap's
                    // size.
                    imageZoomer.refresh();
                    imageLoaded = true;
                    enableActionButtons();
                    updateDownloadButton();
                    // Re-dims an arrow if the item just shown is the first or last one.
                    updateNavigationIcons();

                } catch (Exception e) {
                    Logger.logException(e);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View imageview, FailReason failReason) {
                try {
                    showProgress(false);
                    alertHelper.showMessage(getActivity2(), getString(R.string.Fail_to_load_image));
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }

        });

    }

    /**
     * The first block sets the label used when existence cannot be checked, that is, without
     * storage permission. With permission, outside picker mode, a saved file named after the
     * current item turns the button into "delete". In picker mode it always reads "done".
     */
    private void updateDownloadButton() {
        if (isHandleImage) {
            downloadIcon.setImageResource(R.drawable.ic_save);
            downloadText.setText(R.string.done);
        } else {
            downloadIcon.setImageResource(R.drawable.ic_down_white);
            downloadText.setText(R.string.download);
        }
        if (!hasStoragePermission()) {
            return;
        }

        if (!AppUtils.hasPhotoNamed(getActivity2(), currentImage.name)) {
            if (isHandleImage) {
                downloadIcon.setImageResource(R.drawable.ic_save);
                downloadText.setText(R.string.done);
            } else {
                downloadIcon.setImageResource(R.drawable.ic_down_white);
                downloadText.setText(R.string.download);
            }
        } else {
            if (isHandleImage) {
                downloadIcon.setImageResource(R.drawable.ic_save);
                downloadText.setText(R.string.done);
            } else {
                downloadIcon.setImageResource(R.drawable.btn_delete);
                downloadText.setText(R.string.delete);
            }
        }

    }

    private void enableActionButtons() {
        downloadLayout.setEnabled(true);
        wallpaperLayout.setEnabled(true);
        shareLayout.setEnabled(true);


    }

    private void disableActionButtons() {
        downloadLayout.setEnabled(false);
        wallpaperLayout.setEnabled(false);
        shareLayout.setEnabled(false);

    }

    /**
     * One listener serves all three action layouts and dispatches on the clicked view. Every
     * action needs storage permission; without it the permission is requested and the click does
     * nothing, so the user must tap again after granting it.
     */
    View.OnClickListener downloadClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (!hasStoragePermission()) {
                requestStoragePermission(AppConstants.STORAGE_PERMISSION_CODE);
                return;
            }

            // The download button toggles. A missing file is downloaded. A present file is
            // returned in picker mode, or otherwise deleted, after which the label goes back to
            // "download". The network check runs even for the return and delete paths.
            if (v == downloadLayout) {
                if (!AppUtils.isNetworkAvailable(getActivity2())) {
                    alertHelper.showAlert(getActivity2(), getString(R.string.connection_title), getString(R.string.connection_not_available));
                    return;
                }
                if (!AppUtils.hasPhotoNamed(getActivity2(), currentImage.name)) {
                    downloadImage();
                } else {

                    if (isHandleImage) {
                        String sdcardPath = AppUtils.findPhotoPath(getActivity2(), currentImage.name);
                        returnResult(sdcardPath);
                    } else {
                        String sdcardPath = AppUtils.findPhotoPath(getActivity2(), currentImage.name);
                        if (sdcardPath != null) {
                            File fileImage = new File(sdcardPath);
                            AppUtils.removeFromDownloads(getActivity2(), fileImage);
                            updateDownloadButton();
                        }
                    }
                }
            } else if (v == wallpaperLayout) {
                setAsWallpaper();
            } else if (v == shareLayout) {
                shareImage();
            }
        }
    };


    /**
     * Navigation requires a network connection even when the neighbouring item is already loaded.
     */
    View.OnClickListener navClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!AppUtils.isNetworkAvailable(getActivity2())) {
                alertHelper.showAlert(getActivity2(), getString(R.string.connection_title), getString(R.string.connection_not_available));
                return;
            }
            if (v == nextFrame) {
                showNextImage();

            } else if (v == previousFrame) {
                showPreviousImage();
            }
        }
    };

    /**
     * A missing file is downloaded with isWallpaper set, so downloadCallback opens the chooser
     * once the file is saved. An existing file is opened directly. The ad counters update in both
     * cases.
     */
    private void setAsWallpaper() {
        updateAdCounters();
        rotateAd();
        if (!AppUtils.hasPhotoNamed(getActivity2(), currentImage.name)) {
            DownloadParams params = new DownloadParams();
            params.image = currentImage;
            params.isWallpaper = true;
            params.isShare = false;

            executeDownload(getActivity2(), params);
        } else {
            scanAndOpenImage(AppUtils.findPhotoPath(getActivity2(), currentImage.name));
        }
    }

    /**
     * Offline this silently does nothing; the click handler has already shown the alert by then.
     */
    private void downloadImage() {
        if (AppUtils.isNetworkAvailable(getActivity2())) {
            DownloadParams params = new DownloadParams();
            params.image = currentImage;
            params.isWallpaper = false;
            params.isShare = false;
            executeDownload(getActivity2(), params);
        }
    }

    /**
     * Number of items asked for per page request; it is sent alongside currentIndex as the start
     * offset.
     */
    private int pageSize = 6;

    /**
     * Returns without downloading when no storage directory path is available. downloadCallback
     * handles the result, while the inner callback only reloads the shared list once the task
     * finishes. Each call replaces the downloadTask field.
     */
    private void executeDownload(Activity activity, DownloadParams params) {
        try {
            String dirPath = AppUtils.getStorageDirPath(getActivity2(), true);
            if (dirPath == null || dirPath.length() == 0)
                return;
            downloadTask = new DownloadTask(activity, params, 1, downloadCallback, new DownloadTask.Callback() {
                @Override
                public void onFailed() {
                }

                @Override
                public void onStarted() {
                }

                @Override
                public void onFinished() {

                    loadImageList(getActivity2());
                }

            });

            downloadTask.execute();
        } catch (Exception e) {
            Logger.logException(e);
        }


    }

    /**
     * The flag travels to ImageListHandler as its direction, so an empty answer can undo the index
     * change.
     */
    private void fetchImages(int flag) {
        //0 --> Refresh
        //1 --> Next page
        //-1 --> Previous page
        if (AppUtils.isNetworkAvailable(getActivity2())) {
            try {
                RequestParams params = WallpaperUrls.buildParams(getActivity2(), String.valueOf(currentIndex), String.valueOf(pageSize));
                // Cancels any request still running on the previous client before replacing it.
                if (httpClient != null) {
                    httpClient.cancelRequests(getActivity2(), true);
                }
                httpClient = new AsyncHttpClient();
                // Sets a 60-second timeout. The user agent comes from the "User_Agent" preference
                // and defaults to an empty string.
                httpClient.setTimeout(60000);
                httpClient.setEnableRedirects(true);
                String userAgent = AppUtils.getStringPref(getActivity2(), "User_Agent", "");
                httpClient.setUserAgent(userAgent);

                httpClient.post(getActivity2(), WallpaperUrls.getApiUrl(getActivity2()), params, new ImageListHandler(flag));
            } catch (Exception e) {
                Logger.logException(e);
            }
        } else {
            alertHelper.showAlert(getActivity2(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }
    }

    /**
     * "start" and "total" arrive as strings and go through Integer.parseInt, so a non-numeric
     * value throws out of onCreate. "Category" holds one item as JSON, which Gson turns into
     * currentImage.
     */
    private void readIntentData() {
        Logger.log(tag, "getIntentData:1:");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Logger.log(tag, "getIntentData:2:");
            if (bundle.containsKey("start")) {
                currentIndex = Integer.parseInt(bundle.getString("start"));
            }
            if (bundle.containsKey("total")) {
                totalCount = Integer.parseInt(bundle.getString("total"));
            }
            if (bundle.containsKey("Category")) {
                String jsonText = bundle.getString("Category");
                Logger.log(tag, "Category Image Deatails::" + jsonText);
                currentImage = new ImageItem();
                Gson mapper = new Gson();
                currentImage = mapper.fromJson(jsonText, ImageItem.class);
            }
            if (bundle.containsKey("isHandleimage")) {
                isHandleImage = bundle.getBoolean("isHandleimage", false);
            }


        }
    }

    /**
     * Must run after readIntentData, loadImageList and the requiredHeight assignment, because it
     * may display or fetch an image at once. The wallpaper and share layouts reuse
     * downloadClickListener.
     */
    private void initViews() {
        noMediaText = (TextView) findViewById(R.id.imgNoMedia);
        noMediaText.setText(R.string.no_service_available);
        noMediaText.setVisibility(View.GONE);

        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(R.string.title_ideas);

        downloadText = (TextView) findViewById(R.id.txtDownload);

        nextIcon = (ImageView) findViewById(R.id.img_next);
        nextFrame = (FrameLayout) findViewById(R.id.frm_next);
        nextFrame.setOnClickListener(navClickListener);

        previousIcon = (ImageView) findViewById(R.id.img_previous);
        previousFrame = (FrameLayout) findViewById(R.id.frm_previous);
        previousFrame.setOnClickListener(navClickListener);

        downloadIcon = (ImageView) findViewById(R.id.imgDownload);
        downloadLayout = (LinearLayout) findViewById(R.id.frmDownload);
        downloadLayout.setOnClickListener(downloadClickListener);

        wallpaperIcon = (ImageView) findViewById(R.id.imgSetAsWallpaper);
        wallpaperLayout = (LinearLayout) findViewById(R.id.frmSetAsWallpaper);
        wallpaperLayout.setOnClickListener(downloadClickListener);

        shareIcon = (ImageView) findViewById(R.id.imgShare);
        shareLayout = (LinearLayout) findViewById(R.id.frmShare);
        shareLayout.setOnClickListener(downloadClickListener);

        fullImageView = (ImageView) findViewById(R.id.imgFullPhoto);
        // Adds pinch zoom to the full image view; onDestroy cleans it up.
        imageZoomer = new ImageAttacher(fullImageView);
        imageZoomer.setScaleType(ImageView.ScaleType.FIT_CENTER);

        applyIconTint();
        // A passed item is shown directly without an index lookup. Otherwise the item at
        // currentIndex is loaded or fetched, but only when online.
        if (currentImage != null) {
            displayImage();
        } else {
            if (AppUtils.isNetworkAvailable(getActivity2())) {
                loadCurrentImage();
            } else {
                alertHelper.showAlert(getActivity2(), getString(R.string.connection_title),
                        getString(R.string.connection_not_available));
            }
        }
    }

    /**
     * Only dims; showNextImage and showPreviousImage do the brightening. With totalCount 1 and
     * currentIndex 0, both arrows end up dimmed.
     */
    private void updateNavigationIcons() {


        if (currentIndex == totalCount - 1)
            dimNextIcon();

        if (currentIndex == 0)
            dimPreviousIcon();

    }

    /**
     * On success it locates the saved file by the item's name, adds it to the media store and
     * sends a local "image_downloaded" broadcast. It then acts on the params flags: wallpaper
     * opens the chooser, share shares, and neither shows a success message. A failed download or
     * an empty path does nothing.
     */
    DownloadListener downloadCallback = new DownloadListener() {

        @Override
        public void onDownloadComplete(Boolean success, DownloadParams params) {
            if (success) {

                String sdcardPath = AppUtils.findPhotoPath(getActivity2(), params.image.name);

                if (sdcardPath != null && sdcardPath.length() != 0) {
                    Logger.log("sdcardPath", sdcardPath);
                    File fileImage = new File(sdcardPath);
                    AppUtils.addToMediaStore(getActivity2(), fileImage);
                    try {
                        // Wrapped on its own so a broadcast error does not stop the button refresh
                        // and the follow-up action.
                        LocalBroadcastManager.getInstance(getActivity2()).sendBroadcast(
                                new Intent("image_downloaded"));
                    } catch (Exception e) {
                        Logger.logException(e);
                    }

                    updateDownloadButton();
                    if (params.isWallpaper) {
                        scanAndOpenImage(sdcardPath);
                    } else if (params.isShare) {
                        AdConfig.shareImage(getActivity2(), sdcardPath, params.image.name);
                    } else {
                        alertHelper.showMessage(getActivity2(), getString(R.string.Downloaded_successfully));
                    }
                    // In picker mode the path is returned and the activity finishes after the
                    // flag's action has been started.
                    if (isHandleImage) {
                        String pickedPath = AppUtils.findPhotoPath(getActivity2(), params.image.name);
                        returnResult(pickedPath);
                    }
                }
            }
        }
    };

    /**
     * Copies the application's list into imageList and takes the application's index as
     * totalCount. The clear runs first, so if addAll throws, the list is left empty and the
     * exception is logged.
     */
    public void loadImageList(Context context) {
        try {
            MyApplication apps = (MyApplication) context.getApplicationContext();
            this.imageList.clear();
            this.imageList.addAll(apps.getCategories());
            this.totalCount =  apps.getIndex();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Publishes the list and total to the application object so loadImageList and later screens
     * can read them back.
     */
    public void saveImageList(Context context,ArrayList<ImageItem> imageList, int totalcount) {
        try {
            MyApplication apps = (MyApplication) context.getApplicationContext();
            apps.setCategories(imageList);
            apps.setIndex(totalcount);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }



    /**
     * Handles one page request. For answers that carry no items, direction undoes the index move:
     * 1 steps back, -1 steps forward and 0 resets to the start.
     */
    private class ImageListHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
        private int direction;

        public ImageListHandler(int direction) {
            this.direction = direction;
        }

        @Override
        public void onStart() {
            super.onStart();
            try {

                // While the request runs, the image is blanked and the progress indicator shown;
                // onFinish re-enables the buttons whatever the outcome.
                disableActionButtons();
                showProgress(true);
                fullImageView.setImageResource(android.R.color.transparent);

            } catch (Exception e) {
                Logger.logException(e);
            }

        }

        @Override
        public void onFinish() {
            super.onFinish();
            try {

                showProgress(false);
                enableActionButtons();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                String content = new String(responseBody, "UTF-8");
                if (content.length() > 0) {
                    Logger.log(tag, "getImages response:" + content);
                    Gson mapper = new Gson();
                    TattooListResponse imageListObject = mapper.fromJson(content, TattooListResponse.class);

                    // Status 0 means no items. After going next from index 6, the index drops back
                    // to 5, and the reload below shows item 5 again.
                    if (imageListObject != null && imageListObject.statusCode == 0) {
                        if (noMediaText.getVisibility() == View.GONE)
                            noMediaText.setVisibility(View.VISIBLE);
                        if (direction == 1)
                            currentIndex -= 1;
                        else if (direction == -1)
                            currentIndex += 1;
                        else if (direction == 0)
                            currentIndex = 0;
                        alertHelper.showMessage(getActivity2(), getString(R.string.No_images_found));
                    } else if (imageListObject != null && imageListObject.statusCode == 3) {
                        if (noMediaText.getVisibility() == View.GONE)
                            noMediaText.setVisibility(View.VISIBLE);
                        if (direction == 1)
                            currentIndex -= 1;
                        else if (direction == -1)
                            currentIndex += 1;
                        else if (direction == 0)
                            currentIndex = 0;

                        AppUtils.putBooleanPref(getActivity2(), AppConstants.NO_SERVICE_KEY, true);
                        alertHelper.showMessageDialog(getActivity2(), getString(R.string.no_service_available), false, true);
                    } else if (imageListObject != null && (imageListObject.statusCode == 1 || imageListObject.statusCode == 2)) {
                        if (imageListObject.data != null && !imageListObject.data.isEmpty()) {
                            if (noMediaText.getVisibility() == View.VISIBLE)
                                noMediaText.setVisibility(View.GONE);

                            AppUtils.putBooleanPref(getActivity2(), AppConstants.NO_SERVICE_KEY, false);

                            if (imageListObject.statusCode == 2) {
                                //Has more item
                                AppUtils.putBooleanPref(getActivity2(), AppConstants.PREF_LIMIT_REACHED, true);
                                // Status 2 also sets the limit-reached preference and removes the
                                // banner ad.
                                clearBannerAd();
                            } else {
                                AppUtils.putBooleanPref(getActivity2(), AppConstants.PREF_LIMIT_REACHED, false);
                            }

                            totalCount = Integer.valueOf(imageListObject.totalCount);
                            for (int i = 0; i < imageListObject.data.size(); i++) {
                                imageList.add(imageListObject.data.get(i));
                            }
                        } else {
                            if (noMediaText.getVisibility() == View.VISIBLE)
                                noMediaText.setVisibility(View.GONE);
                            alertHelper.showMessage(getActivity2(), getString(R.string.No_images_found));
                        }
                    } else {
                        if (noMediaText.getVisibility() == View.VISIBLE)
                            noMediaText.setVisibility(View.GONE);
                        alertHelper.showMessage(getActivity2(), getString(R.string.No_images_found));
                    }

                    // Saves and reloads through the application object, so this activity's list
                    // and total match what the application holds.
                    saveImageList(getActivity2(),imageList, totalCount);
                    loadImageList(getActivity2());
                    // This reloads the item at the current index. After a rollback it shows the
                    // item that was there before; an answer that still lacks the index goes back
                    // to the last loaded item rather than requesting the same page again.
                    if (imageList.size() <= currentIndex)
                        currentIndex = imageList.size() - 1;
                    // The index is -1 only when no items are loaded at all, and then nothing is
                    // displayed.
                    if (currentIndex >= 0)
                        loadCurrentImage();

                } else {
                    // An empty body shows a message and leaves the index and list untouched.
                    alertHelper.showMessage(getActivity2(), getString(R.string.No_images_found));
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        /**
         * Only logs and hides progress. currentIndex keeps the value the caller set, so loading at
         * that index later requests the page again. A null error throws inside the try and is
         * logged.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers,
                      byte[] responseBody, Throwable error) {
            try {
                Logger.log(tag, "error:" + error.getMessage());
                showProgress(false);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * Returns the path under the "sdcardPath" extra with RESULT_OK and closes the screen.
     */
    public void returnResult(String path) {
        Intent data = new Intent();
        data.putExtra("sdcardPath", path);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Acts only when the path names an existing regular file. Scanning gives the media store a
     * content Uri, and the "Set as:" chooser is then opened for it. The scan callback is not
     * guaranteed to run on the main thread, so the UI work is posted with runOnUiThread. A null
     * path throws in the File constructor and ends in the failure message.
     */
    public void scanAndOpenImage(String imagePath) {
        try {
            File file = new File(imagePath);

            if (file.isFile()) {
                MediaScannerConnection.scanFile(getActivity2(), new String[]{file
                                .toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                try {
                                    getActivity2().runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            showProgress(false);
                                            Logger.log(tag, "picUri : " + String.valueOf(uri));
                                            try {
                                                Intent picIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                                                picIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                                picIntent.setDataAndType(uri, "image/*");
                                                picIntent.putExtra("mimeType", "image/*");
                                                startActivity(Intent.createChooser(picIntent, "Set as:"));
                                            } catch (Exception e) {
                                                Logger.logException(e);

                                                try {
                                                    Intent openIntent = new Intent();
                                                    // Fallback when the chooser cannot start: the image
                                                    // is opened in a plain viewer instead.
                                                    openIntent.setAction(android.content.Intent.ACTION_VIEW);
                                                    openIntent.setDataAndType(uri, "image/*");
                                                    startActivity(openIntent);
                                                } catch (Exception ex) {
                                                    Logger.logException(ex);
                                                }
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    Logger.logException(e);
                                    showProgress(false);
                                    alertHelper.showMessage(getActivity2(), getString(R.string.Fail_to_load_image));
                                }
                            }
                        });
            }
        } catch (Exception e) {
            Logger.logException(e);
            showProgress(false);
            alertHelper.showMessage(getActivity2(), getString(R.string.Fail_to_load_image));
        }
    }


    /**
     * The arrows use MULTIPLY white so that dimming can later swap in gray. The action icons use
     * SRC_IN, which replaces their colour with solid clr_white while keeping each icon's shape.
     */
    public void applyIconTint() {
        previousIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        nextIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        shareIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), android.graphics.PorterDuff.Mode.SRC_IN);
        downloadIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), android.graphics.PorterDuff.Mode.SRC_IN);
        wallpaperIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), android.graphics.PorterDuff.Mode.SRC_IN);
    }

    /**
     * A missing file is downloaded with isShare set and shared from downloadCallback, and only
     * this path updates the ad counters. A saved file is shared immediately.
     */
    public void shareImage() {

        if (!AppUtils.hasPhotoNamed(getActivity2(), currentImage.name)) {
            DownloadParams params = new DownloadParams();
            params.image = currentImage;
            params.isWallpaper = false;
            params.isShare = true;
            executeDownload(getActivity2(), params);
            updateAdCounters();
            rotateAd();
        } else {
            String sdcardPath = AppUtils.findPhotoPath(getActivity2(), currentImage.name);
            AdConfig.shareImage(getActivity2(), sdcardPath, currentImage.name);

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The order matters: loadImageList runs after readIntentData, so the application's stored
     * count replaces the intent's "total". requiredHeight must be set before initViews, which may
     * call displayImage.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_details);
        readIntentData();
        initHelper();
        loadImageList(getActivity2());
        requiredHeight = AdConfig.getRequiredHeight(getActivity2());
        initViews();
        if (AppUtils.isNetworkAvailable(getActivity2())) {
            setupBanner(R.id.adLayout);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Releases the zoom attacher, then cancels any pending list request and drops the client.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            Logger.log(tag, "onDestroyView::");
            if (imageZoomer != null) {
                imageZoomer.cleanup();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        try {
            if (httpClient != null) {
                httpClient.cancelRequests(getActivity2(), true);
                httpClient = null;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * A new receiver is registered on every start and unregistered in onStop. When network
     * availability differs from the stored "Internet_Connected" preference, it saves the new
     * state, dismisses any dialog, sets result 9876 and finishes the screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean wasConnected = AppUtils.getBooleanPref(getActivity2(), "Internet_Connected", false);
                if (wasConnected != AppUtils.isNetworkAvailable(getActivity2())) {
                    AppUtils.putBooleanPref(getActivity2(), "Internet_Connected", AppUtils.isNetworkAvailable(getActivity2()));
                    if (alertHelper.isShowing()) {
                        alertHelper.dismiss();
                    }
                    Intent resultIntent = new Intent();
                    ImageDetailsDashActivity.this.setResult(9876, resultIntent);
                    finish();
                }
            }
        };
        this.registerReceiver(connectivityReceiver, filter);
    }

    @Override
    protected void onStop() {
        // Unregisters the receiver registered in onStart; the null check covers a stop without a
        // prior start.
        super.onStop();
        if (connectivityReceiver != null)
            this.unregisterReceiver(connectivityReceiver);

    }
}
