/*
 * Shows one image at a time from a list kept in the application object, steps forward and back
 * through it with two arrow frames, and downloads the current image. onCreate reads the intent
 * extras, loads the cached list and total, then initViews shows either the image passed in or the
 * item at the current index. When the index passes the end of the cached list, a server request
 * fetches the next page, and its handler appends the items, writes them back to the application
 * cache and retries the display. A download click checks storage permission and starts a
 * DownloadTask. When the saved file is found, the app shows an interstitial, opens
 * TattooCropActivity and finishes this screen.
 */
package com.pelvavex.photosuit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;

import cz.msebera.android.httpclient.Header;
import com.android.zoom.ImageAttacher;

import java.io.File;
import java.util.ArrayList;

public class DetailTattooActivity extends BaseAdActivity {
    private String logTag = getClass().getSimpleName();
    /**
     * Client for the latest list request. Each fetch cancels and replaces it, so an older page
     * cannot arrive after a newer one, and onDestroy cancels it so no handler touches views after
     * the screen is gone.
     */
    private AsyncHttpClient httpClient;
    private TextView noMediaText;
    private DialogHelper alertHelper = new DialogHelper();

    /**
     * Set once in onCreate from AdConfig and passed to WallpaperUrls so the image URL asks for a
     * size that suits the screen.
     */
    private int requiredHeight;
    private ImageAttacher photoViewAttacher;
    private boolean imageLoaded = false;
    /**
     * Items cached in the application object, in server order; an item's position here is the
     * currentIndex that shows it, and each successful page fetch appends to it.
     */
    private ArrayList<ImageItem> imageList = new ArrayList();
    private ImageItem currentImage;
    /**
     * Zero-based position in the full server list, not just the cached part; fetchImages sends it
     * as the start of the next page.
     */
    private int currentIndex = 0;
    /**
     * Number of images the server reports, so the last valid index is totalCount - 1. It is set
     * from the intent, then from the application cache, then from each successful response.
     */
    private int totalCount = 0;
    private int pageSize = 6;
    private LinearLayout downloadLayout;
    private ImageView nextIcon, previousIcon, saveIcon;
    private FrameLayout nextFrame, previousFrame;
    private ImageView fullPhoto;
    /**
     * Set from the "isHandleimage" extra. When true, a finished download hands the file path back
     * to the caller through setResult and closes this screen.
     */
    boolean isHandleImage = false;
    DownloadTask downloadTask;
    /**
     * Without storage permission the tap only asks for it, and the download does not start on that
     * tap, so the user has to tap again once permission is granted.
     */
    View.OnClickListener downloadClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            boolean shouldReturn = false;

            if (!hasStoragePermission()) {
                requestStoragePermission(AppConstants.STORAGE_PERMISSION_CODE);
                shouldReturn = true;
            }

            if (shouldReturn) {
                return;
            }

            // Ad counters are updated and the ad rotated before the download starts, so every save
            // counts as an ad event.
            if (v == downloadLayout) {
                updateAdCounters();
                rotateAd();
                startDownload();
            }

        }
    };
    /**
     * Both arrows need the network, because either may lead to a page fetch. When offline the
     * index stays unchanged and only the alert appears.
     */
    View.OnClickListener navClickListener = new View.OnClickListener() {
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
     * Greying only tints the icon, and the frame still takes clicks, so showNextImage and
     * showPreviousImage guard the index on their own.
     */
    private void tintNextDisabled() {
        int grayColor = Color.parseColor("#c6c6c6");
        nextIcon.setColorFilter(grayColor, PorterDuff.Mode.MULTIPLY);
    }

    private void tintNextEnabled() {
        // The theme color comes from the "APP_COLOR_THEME" preference, with a dark default.
        // Color.parseColor throws IllegalArgumentException on text it cannot parse, and nothing
        // here catches it.
        int themeColor = Color.parseColor(AppUtils.getStringPref(getActivity2(), "APP_COLOR_THEME", "#212121"));
        nextIcon.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
    }

    private void tintPreviousDisabled() {
        int grayColor = Color.parseColor("#c6c6c6");
        previousIcon.setColorFilter(grayColor, PorterDuff.Mode.MULTIPLY);
    }

    private void tintPreviousEnabled() {
        int themeColor = Color.parseColor(AppUtils.getStringPref(getActivity2(), "APP_COLOR_THEME", "#212121"));
        previousIcon.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Moves forward only while the index is below the last one. With totalCount 10, index 8 moves
     * to 9, and at 9 the arrow is only greyed. With totalCount 0, 0 < -1 is false, so the index
     * never moves. Both arrows are set back to the theme color first, and updateArrowStates greys
     * the ends again once the image has loaded.
     */
    private void showNextImage() {
        if (this.currentIndex < this.totalCount - 1) {
            this.currentIndex = this.currentIndex + 1;
            tintNextEnabled();
            tintPreviousEnabled();
            loadCurrentImage();
            updateAdCounters();
            rotateAd();
        } else {
            tintNextDisabled();
        }
    }

    /**
     * Mirrors showNextImage. At index 0 it only greys the previous arrow. Otherwise it steps back,
     * restores both arrow tints, loads the image and counts an ad event.
     */
    private void showPreviousImage() {
        if (this.currentIndex > 0) {
            this.currentIndex = this.currentIndex - 1;
            tintNextEnabled();
            tintPreviousEnabled();
            loadCurrentImage();
            updateAdCounters();
            rotateAd();
        } else {
            tintPreviousDisabled();
        }
    }

    /**
     * Shows the item from the cached list when the index falls inside it, and otherwise fetches
     * the page that starts at the index. With 6 cached items, index 5 is shown from the cache,
     * while index 6 sends a request for 6 items starting at 6.
     */
    private void loadCurrentImage() {
        if (AppUtils.isNetworkAvailable(getActivity2())) {
            try {
                // At the last index the next arrow is greyed, and the image is still shown. With
                // totalCount 10, index 9 greys it.
                if (this.currentIndex == this.totalCount - 1) {
                    tintNextDisabled();
                }
                if (this.imageList.size() > this.currentIndex) {
                    this.currentImage = this.imageList.get(this.currentIndex);
                    displayImage();
                } else {
                    // State 1 tells the response handler that a forward step caused this fetch, so
                    // it takes one off the index if the page comes back empty, unavailable or
                    // failed.
                    fetchImages(1);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
            return;
        }
        alertHelper.showAlert(getActivity2(), getString(R.string.connection_title), getString(R.string.connection_not_available));
    }

    /**
     * Clears the view first so the previous image is not shown under the progress indicator while
     * the new URL loads. The URL comes from currentImage, so currentImage has to be set before
     * this is called.
     */
    private void displayImage() {
        this.fullPhoto.setImageBitmap(null);
        Logger.log(this.logTag, "required_height:" + this.requiredHeight);
        String imageUrl = WallpaperUrls.getWallpaperUrl(getActivity2(), this.currentImage, this.requiredHeight, false);
        Logger.log(this.logTag, "Image_Url: " + imageUrl);
        this.dataHelper.displayImage(imageUrl, this.fullPhoto, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Save stays disabled from the start of loading until it completes. The failure
                // callback does not enable it again, which leaves saving off after a failed load.
                DetailTattooActivity.this.showProgress(true);
                DetailTattooActivity.this.disableSaveButton();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                try {
                    DetailTattooActivity.this.showProgress(false);
                    // The zoom attacher is refreshed after the bitmap changes, then the save
                    // button and arrow states are brought up to date for the new image.
                    DetailTattooActivity.this.photoViewAttacher.refresh();
                    DetailTattooActivity.this.imageLoaded = true;
                    DetailTattooActivity.this.enableSaveButton();
                    DetailTattooActivity.this.updateSaveButton();
                    DetailTattooActivity.this.updateArrowStates();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                try {
                    DetailTattooActivity.this.showProgress(false);
                    DetailTattooActivity.this.alertHelper.showMessage(DetailTattooActivity.this.getActivity2(), DetailTattooActivity.this.getString(R.string.Fail_to_load_image));
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                try {
                    DetailTattooActivity.this.showProgress(false);
                    DetailTattooActivity.this.updateSaveButton();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        });
    }

    /**
     * Runs only with storage permission and reads currentImage.name, so it needs a current image.
     * The photo lookup decides which icon resource is set.
     */
    private void updateSaveButton() {
        if (hasStoragePermission()) {
            if (AppUtils.hasPhotoNamed(getActivity2(), this.currentImage.name)) {
                this.saveIcon.setImageResource(R.drawable.ic_save);
            } else {
                this.saveIcon.setImageResource(R.drawable.ic_save);
            }
        }


    }

    private void enableSaveButton() {
        this.downloadLayout.setEnabled(true);
    }

    private void disableSaveButton() {
        this.downloadLayout.setEnabled(false);
    }

    /**
     * Both isShare and isWallpaper are false, so onDownloadComplete takes its plain branch, which
     * shows a success message and sends the gallery broadcast.
     */
    private void startDownload() {
        DownloadParams options = new DownloadParams();
        options.image = this.currentImage;
        options.isShare = false;
        options.isWallpaper = false;
        startDownloadTask(getActivity2(), options);
    }

    private void startDownloadTask(Activity context, DownloadParams options) {
        try {
            // When no storage directory is available, the method returns without a message and no
            // task is created.
            String dirPath = AppUtils.getStorageDirPath(getActivity2(), true);
            if (dirPath == null || dirPath.length() == 0) {
                return;
            }

            // downloadListener handles the saved file, adding it to the media store and sending
            // broadcasts, while the callback's onFinished opens the crop screen. Only onFinished
            // does work here; the start and failure callbacks are empty.
            this.downloadTask = new DownloadTask(context, options, 1, this.downloadListener, new DownloadTask.Callback() {

                @Override
                public void onStarted() {
                }

                @Override
                public void onFailed() {
                }

                @Override
                public void onFinished() {
                    // The saved file is looked up by the current image's name. When no path is
                    // found, nothing further happens and the user stays on this screen.
                    final String cropPath = AppUtils.findPhotoPath(getActivity2(), currentImage.name);
                    Logger.log(logTag, "sdcardPath:- " + cropPath);

                    if (cropPath != null) {
                        final Intent cropIntent = new Intent(getActivity2(), TattooCropActivity.class);
                        cropIntent.putExtra("tattoo_crop_path", cropPath);
                        // The crop screen opens only after the interstitial reports it is done,
                        // and this activity then finishes so Back does not return to it.
                        processInterstitial(getActivity2(), new AdCallback() {
                            @Override
                            public void onAdFinished() {
                                startActivity(cropIntent);
                                finish();
                            }
                        });
                    }
                }
            });
            this.downloadTask.execute(new String[0]);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Returns the path to the caller under the "sdcardPath" extra with RESULT_OK, then closes the
     * screen.
     */
    private void handleImagePath(final String newImagePath) {
        setResult(Activity.RESULT_OK, new Intent().putExtra("sdcardPath", newImagePath));
        finish();
    }

    /**
     * The state value is kept by the handler to decide how to correct currentIndex. The request
     * asks for pageSize items starting at currentIndex, both sent as strings.
     */
    private void fetchImages(int state) {
        if (AppUtils.isNetworkAvailable(getActivity2())) {
            try {
                RequestParams params = WallpaperUrls.buildParams(getActivity2(), "" + this.currentIndex, "" + this.pageSize);
                if (this.httpClient != null) {
                    this.httpClient.cancelRequests(getActivity2(), true);
                }
                this.httpClient = new AsyncHttpClient();
                // The timeout is 60000 ms (60 seconds). Redirects are followed, and the user agent
                // comes from the "User_Agent" preference, empty when that is unset.
                this.httpClient.setTimeout(60000);
                this.httpClient.setEnableRedirects(true);
                this.httpClient.setUserAgent(AppUtils.getStringPref(getActivity2(), "User_Agent", ""));
                this.httpClient.post(getActivity2(), WallpaperUrls.getApiUrl(getActivity2()), params, new ImageListResponseHandler(state));
            } catch (Exception e) {
                Logger.logException(e);
                return;
            }
        } else {
            alertHelper.showAlert(getActivity2(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }
    }


    /**
     * The "start" and "total" extras must be numeric strings. Integer.parseInt throws on null or
     * non-numeric text, and nothing in this method or in onCreate catches it. "Category" holds one
     * ImageItem as JSON, which Gson turns into the image shown first.
     */
    private void readIntentData() {
        Logger.log(logTag, "getIntentData:1:");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Logger.log(logTag, "getIntentData:2:");
            if (extras.containsKey("start")) {
                this.currentIndex = Integer.parseInt(extras.getString("start"));
            }
            if (extras.containsKey("total")) {
                this.totalCount = Integer.parseInt(extras.getString("total"));
            }
            if (extras.containsKey("Category")) {
                String imageJson = extras.getString("Category");
                Logger.log(logTag, "Category Image Deatails::" + imageJson);
                currentImage = new ImageItem();
                Gson gson = new Gson();
                currentImage = gson.fromJson(imageJson, ImageItem.class);
            }
            // The key is spelled "isHandleimage", with a lowercase i, and a missing boolean
            // defaults to false.
            if (extras.containsKey("isHandleimage")) {
                this.isHandleImage = extras.getBoolean("isHandleimage", false);

            }
        }


    }


    /**
     * Finds the views and attaches the listeners before the first image is shown, because the
     * loading callbacks enable and disable downloadLayout and tint the arrows. An image passed in
     * the intent is shown at once without a network check, while an index-based load needs the
     * network.
     */
    private void initViews() {
        noMediaText = (TextView) findViewById(R.id.imgNoMedia);
        noMediaText.setText(R.string.no_service_available);
        noMediaText.setVisibility(View.GONE);

        nextIcon = (ImageView) findViewById(R.id.img_next);
        nextFrame = (FrameLayout) findViewById(R.id.frm_next);
        nextFrame.setOnClickListener(navClickListener);
        previousIcon = (ImageView) findViewById(R.id.img_previous);
        previousFrame = (FrameLayout) findViewById(R.id.frm_previous);
        previousFrame.setOnClickListener(navClickListener);
        saveIcon = (ImageView) findViewById(R.id.imgDownload);

        downloadLayout = (LinearLayout) findViewById(R.id.frmDownload);

        downloadLayout.setOnClickListener(downloadClickListener);

        saveIcon.setImageResource(R.drawable.ic_save);

        this.fullPhoto = (ImageView) findViewById(R.id.imgFullPhoto);

        // The attacher adds zoom to the full photo view and keeps the whole image inside the view
        // with CENTER_INSIDE.
        this.photoViewAttacher = new ImageAttacher(this.fullPhoto);
        this.photoViewAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        applyThemeTint();
        if (this.currentImage != null) {
            displayImage();
        } else if (AppUtils.isNetworkAvailable(getActivity2())) {
            loadCurrentImage();
        } else {
            alertHelper.showAlert(getActivity2(), getString(R.string.connection_title),
                    getString(R.string.connection_not_available));
        }
    }

    /**
     * Only greys the arrows at the ends and never enables them again. With totalCount 1 and index
     * 0, both arrows are greyed.
     */
    private void updateArrowStates() {
        if (this.currentIndex == this.totalCount - 1) {
            tintNextDisabled();
        }
        if (this.currentIndex == 0) {
            tintPreviousDisabled();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * readIntentData runs before loadImageList, so the cached position replaces the intent's
     * "total". Both run before initViews, which needs currentImage, the list and the index to
     * choose what to show. The banner is set up only when online.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_tattoo);

        Logger.log(logTag, "onCreate::");

        initHelper();
        requiredHeight = AdConfig.getRequiredHeight(getActivity2());

        readIntentData();
        loadImageList(getActivity2());
        initViews();


        if (AppUtils.isNetworkAvailable(getActivity2()))
            setupBanner(R.id.adLayout);

    }

    /**
     * Cancels any list request still in flight and drops the client. Any exception is logged, so
     * teardown is not interrupted.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (this.httpClient != null) {
                this.httpClient.cancelRequests(getActivity2(), true);
                this.httpClient = null;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Replaces the list and totalCount with what the application object holds. Any exception is
     * logged, and one thrown after clear leaves the list empty. It is also called right after
     * saveImageList in onSuccess, so the fields are read back from the cache.
     */
    public void loadImageList(Context context) {
        try {
            MyApplication appCache = (MyApplication) context.getApplicationContext();
            this.imageList.clear();
            this.imageList.addAll(appCache.getItems());
            this.totalCount = appCache.getPosition();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Writes the list and total to the application object, which keeps them across screens.
     * loadImageList reads them back.
     */
    public void saveImageList(Context context, ArrayList<ImageItem> items, int totalposition) {
        try {
            MyApplication appCache = (MyApplication) context.getApplicationContext();
            appCache.setItems(items);
            appCache.setPosition(totalposition);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Acts only when the path is a regular file; otherwise it returns without a message. The media
     * scan gives the file a content Uri, which the "Set as" chooser then receives after the
     * interstitial.
     */
    public void shareImage(String imagePath) {
        try {

            File imgFile = new File(imagePath);
            if (imgFile.isFile()) {
                MediaScannerConnection.scanFile(getActivity2(), new String[]{imgFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(final String path, final Uri uri) {
                        try {
                            // The scan callback is posted to the UI thread because it hides
                            // progress and starts activities.
                            getActivity2().runOnUiThread(new Runnable() {
                                public void run() {
                                    showProgress(false);
                                    Logger.log(logTag, "picUri : " + uri);
                                    try {
                                        final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        intent.setDataAndType(uri, "image/*");
                                        intent.putExtra("mimeType", "image/*");

                                        processInterstitial(getActivity2(), new AdCallback() {
                                            @Override
                                            public void onAdFinished() {
                                                startActivity(Intent.createChooser(intent, "Set as:"));
                                            }
                                        });
                                    } catch (Exception e) {
                                        Logger.logException(e);
                                        try {
                                            final Intent intent2 = new Intent();
                                            intent2.setAction(Intent.ACTION_VIEW);
                                            intent2.setDataAndType(uri, "image/*");
                                            processInterstitial(getActivity2(), new AdCallback() {
                                                @Override
                                                public void onAdFinished() {
                                                    startActivity(intent2);
                                                }
                                            });
                                        } catch (Exception e2) {
                                            Logger.logException(e2);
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
                return;
            }
        } catch (Exception e) {
            Logger.logException(e);
            showProgress(false);
            alertHelper.showMessage(getActivity2(), getString(R.string.Fail_to_load_image));
        }
    }


    /**
     * Gives the next, previous and save icons the same multiply tint in the theme color, so the
     * arrows start enabled before updateArrowStates greys the ends.
     */
    public void applyThemeTint() {
        int theme = Color.parseColor(AppUtils.getStringPref(getActivity2(), "APP_COLOR_THEME", "#212121"));
        nextIcon.setColorFilter(theme, PorterDuff.Mode.MULTIPLY);
        previousIcon.setColorFilter(theme, PorterDuff.Mode.MULTIPLY);
        saveIcon.setColorFilter(theme, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * When image download complete
     */
    DownloadListener downloadListener = new DownloadListener() {

        // Acts only on success and only when a non-empty path is found for the image name. It adds
        // the file to the media store, sends the local "image_downloaded" broadcast and updates
        // the save icon. It then shares the file, sets it as an image or shows a message,
        // depending on the option flags.
        @Override
        public void onDownloadComplete(Boolean success, DownloadParams opts) {
            if (success) {
                String newImagePath = AppUtils.findPhotoPath(getActivity2(), opts.image.name);

                if (newImagePath != null && newImagePath.length() != 0) {

                    Logger.log("sdcardPath", newImagePath);
                    File imagePathToShow = new File(newImagePath);

                    // add image to media store
                    AppUtils.addToMediaStore(getActivity2(), imagePathToShow);
                    try {
                        // The local broadcast sits in its own try block, so if it fails the rest
                        // of the completion steps still run.
                        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity2()).sendBroadcast(new Intent("image_downloaded"));
                    } catch (Exception e) {
                        Logger.logException(e);
                    }

                    updateSaveButton();
                    onImageDownloaded(getActivity2());
                    if (opts.isShare) {
                        shareImage(newImagePath);
                    } else if (opts.isWallpaper) {
                        AdConfig.setAsImage(getActivity2(), newImagePath, opts.image.title);
                    } else {
                        alertHelper.showMessage(getActivity2(), getString(R.string.Downloaded_successfully));
                        broadcastDownloadComplete();

                    }

                    // With isHandleImage set, the path is looked up again by the current image's
                    // name and returned to the caller, and this screen then finishes.
                    if (isHandleImage)
                        handleImagePath(AppUtils.findPhotoPath(getActivity2(), currentImage.name));
                }
            }
        }
    };


    /**
     * Handles one page request. state records what caused it: 1 a forward step, -1 a backward
     * step, 0 a reset. The index is corrected when a page is empty, the service is unavailable, or
     * the request fails. fetchImages is called here only with 1.
     */
    private class ImageListResponseHandler extends AsyncHttpResponseHandler {
        private int state;

        public ImageListResponseHandler(int state) {
            this.state = state;
        }

        /**
         * While the request runs, save is disabled, progress is shown and the photo is cleared.
         * onFinish undoes the first two.
         */
        @Override
        public void onStart() {
            super.onStart();
            try {
                disableSaveButton();
                showProgress(true);
                fullPhoto.setImageResource(android.R.color.transparent);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        /**
         * Decodes the body as UTF-8 and branches on statusCode. 0 means no images, so the index is
         * corrected. 3 means no service, so the index is corrected, the no-service preference is
         * set and a dialog is shown. 1 or 2 with data appends the page and sets the total.
         * Anything else shows a message. An empty body shows only a message.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                String res = new String(responseBody, "UTF-8");
                if (res.length() > 0) {
                    Logger.log(logTag, "getImages response:" + res);
                    TattooListResponse response = new Gson().fromJson(res, TattooListResponse.class);
                    int i;
                    if (response != null && response.statusCode == 0) {
                        if (noMediaText.getVisibility() == View.GONE) {
                            noMediaText.setVisibility(View.VISIBLE);
                        }

                        // State 1 with currentIndex 6 and 6 cached items becomes index 5, so
                        // loadCurrentImage below shows the last cached image instead of fetching
                        // again.
                        if (this.state == 1) {
                            currentIndex = currentIndex - 1;
                        } else {
                            if (this.state == -1) {
                                currentIndex = currentIndex + 1;
                            } else {
                                if (this.state == 0) {
                                    currentIndex = 0;
                                }
                            }
                        }
                        alertHelper.showMessage(getActivity2(), getString(R.string.No_images_found));
                    } else if (response != null && response.statusCode == 3) {
                        if (noMediaText.getVisibility() == View.GONE) {
                            noMediaText.setVisibility(View.VISIBLE);
                        }

                        if (this.state == 1) {
                            currentIndex = currentIndex - 1;
                        } else {
                            if (this.state == -1) {
                                currentIndex = currentIndex + 1;
                            } else {
                                if (this.state == 0) {
                                    currentIndex = 0;
                                }
                            }
                        }

                        AppUtils.putBooleanPref(getActivity2(), AppConstants.NO_SERVICE_KEY, true);

                        alertHelper.showMessageDialog(getActivity2(), getString(R.string.no_service_available), false, true);
                    } else if (response != null && (response.statusCode == 1 || response.statusCode == 2)
                            && response.data != null && !response.data.isEmpty()) {
                        if (noMediaText.getVisibility() == View.VISIBLE) {
                            noMediaText.setVisibility(View.GONE);
                        }

                        // A usable page clears the no-service flag. Status 2 also sets the
                        // limit-reached preference and removes the banner, and status 1 clears
                        // that preference.
                        AppUtils.putBooleanPref(getActivity2(), AppConstants.NO_SERVICE_KEY, false);

                        if (response.statusCode == 2) {
                            AppUtils.putBooleanPref(getActivity2(), AppConstants.PREF_LIMIT_REACHED, true);
                            clearBannerAd();

                        } else {
                            AppUtils.putBooleanPref(getActivity2(), AppConstants.PREF_LIMIT_REACHED, false);
                        }

                        // With 6 cached items and a page of 6 plus a reported total of 20, the
                        // list grows to 12, totalCount becomes 20, and index 6 can now be shown
                        // from the cache.
                        totalCount = Integer.valueOf(response.totalCount);
                        for (i = 0; i < response.data.size(); i++) {
                            imageList.add(response.data.get(i));
                        }
                    } else {
                        if (noMediaText.getVisibility() == View.VISIBLE) {
                            noMediaText.setVisibility(View.GONE);
                        }
                        alertHelper.showMessage(getActivity2(), getString(R.string.No_images_found));
                    }
                    // Every parsed response writes the list to the application cache, reads it
                    // back and retries the display at the corrected index.
                    saveImageList(getActivity2(), imageList, totalCount);
                    loadImageList(getActivity2());
                    loadCurrentImage();
                    return;
                }
                alertHelper.showMessage(getActivity2(), getString(R.string.No_images_found));
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            try {
                Logger.log(logTag, "error:" + e.getMessage());
                // The forward step that led to this fetch is undone and that image is shown again.
                showProgress(false);
                if (this.state == 1) {
                    currentIndex = currentIndex - 1;
                }
                // After the index is taken back one step, it falls inside the cached list, so
                // loadCurrentImage shows that item without fetching again.
                loadCurrentImage();
            } catch (Exception e2) {
                Logger.logException(e2);
            }
        }

        /**
         * Runs after both success and failure. It hides progress and enables save again even when
         * no image ended up shown.
         */
        @Override
        public void onFinish() {
            super.onFinish();
            try {
                showProgress(false);
                enableSaveButton();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * Sends a system-wide broadcast with action "ACTION_GALLERY_ACTIVITY" and isDownload set to
     * true, separate from the local "image_downloaded" broadcast, and is called only after a plain
     * download. Failures are printed and do not reach the caller.
     */
    public void broadcastDownloadComplete() {
        try {
            Logger.log(logTag, "---START BroadCast FOR IMAGE DOWNLOND-----***");
            Bundle nBundle = new Bundle();
            nBundle.putBoolean("isDownload", true);

            // make an intent
            Intent i = new Intent();
            i.setAction("ACTION_GALLERY_ACTIVITY");
            i.putExtras(nBundle);
            getActivity2().sendBroadcast(i); // broadcast the intent
            Logger.log(logTag, "---THROW-- BroadCast FOR IMAGE DOWNLOND-----***");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
