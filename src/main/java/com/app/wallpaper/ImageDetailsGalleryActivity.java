/*
 * Full-screen viewer that pages through the photos returned by AppUtils.loadSavedPhotos, one at a
 * time, in a pinch-zoom image view. Launch extras give the start index, a count, an optional first
 * item as JSON and a pick mode; in pick mode the only offered action returns a file path to the
 * caller. Moving between photos changes position, loadCurrent turns it into currentItem, and
 * loadImage fetches that item through the image loader, enabling the action buttons only once
 * loading completes. Share and set-as-wallpaper first run a DownloadTask when the file is not on
 * disk, and downloadCallback finishes the step once the file arrives.
 */
package com.app.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.zoom.ImageAttacher;

import com.android.dialog.DialogHelper;
import com.android.download.DownloadListener;
import com.android.download.DownloadTask;
import com.android.model.DownloadParams;
import com.android.model.ImageItem;
import com.android.utils.AdConfig;
import com.android.utils.AppConstants;
import com.android.utils.AppUtils;
import com.android.utils.Logger;
import com.android.wallpaper.WallpaperUrls;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvavex.photosuit.BaseAdActivity;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Shared state is position (index into items), total (count used for bounds) and currentItem (the
 * photo shown); items is refilled only by reloadItems.
 */
public class ImageDetailsGalleryActivity extends BaseAdActivity {

    /**
     * Pick mode, from the isHandleimage extra: the first action button returns the photo's path
     * with RESULT_OK instead of deleting it, and share and wallpaper are hidden.
     */
    boolean isHandleImage = false;
    String pickAction = Intent.ACTION_PICK;
    DownloadTask downloadTask;
    private DialogHelper alertHelper = new DialogHelper();

    LinearLayout shareLayout;

    LinearLayout downloadLayout;

    LinearLayout setWallpaperLayout;


    protected LinearLayout dashboardLayout;

    private String tag = getClass().getSimpleName();


    private ImageAttacher photoAttacher;

    private ImageView fullPhoto;

    /**
     * Filled on a posted Runnable in reloadItems, so it is still empty while onCreate and
     * initViews run.
     */
    private ArrayList<ImageItem> items = new ArrayList();

    private int position = 0;

    /**
     * Set from the start extra, then replaced by items.size() each time a reload has storage
     * permission; showNext and updateNavigationTint use total - 1 as the last index.
     */
    private int total = 0;

    private ImageView nextImage;
    private ImageView previousImage;

    private ImageView shareImage;
    private TextView titleText;
    private TextView downloadText;


    private ImageView downloadImage;
    /**
     * Passed to WallpaperUrls.getWallpaperUrl to size the fetched image; assigned in onCreate
     * before initViews, the first caller of loadImage.
     */
    private int requiredHeight;
    private FrameLayout nextFrame;
    private FrameLayout previousFrame;
    private ImageView setWallpaperImage;

    /**
     * Created with no looper argument during construction, so it posts to the main thread;
     * reloadItems relies on this to run its refill after onCreate returns.
     */
    Handler reloadHandler = new Handler();

    /**
     * Steps run in this order because readExtras sets position, total and currentItem, which
     * initViews then reads to pick the first image.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_details_gallery);


        readExtras();
        initHelper();
        this.dashboardLayout = ((LinearLayout) findViewById(R.id.lay_dashboard));
        initHelper();
        // Only posts the refill, so items are still empty when initViews runs just below; if no
        // item came in the extras, initViews' loadCurrent finds no item and the posted Runnable
        // shows the start photo later.
        reloadItems(0);

        requiredHeight = AdConfig.getRequiredHeight(getActivity2());

        initViews();


        if (AppUtils.isNetworkAvailable(getActivity2())) {
            setupBanner(R.id.adLayout);
        }
    }

    /**
     * Both arrows need a network connection, because moving to another photo fetches its image
     * through loadImage.
     */
    View.OnClickListener navigationClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (!AppUtils.isNetworkAvailable(getActivity2())) {
                alertHelper.showAlert(getActivity2(), getString(R.string.connection_title), getString(R.string.connection_not_available));
                return;
            }

            if (v == nextFrame) {
                showNext();
            } else if (v == previousFrame) {
                ImageDetailsGalleryActivity.this.showPrevious();
            }
        }
    };
    /**
     * Storage permission is checked before anything else; when it is missing the click only asks
     * for it, so the user must tap again once it is granted.
     */
    View.OnClickListener actionClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            boolean missingPermission = !hasStoragePermission();
            if (missingPermission) {
                requestStoragePermission(AppConstants.STORAGE_PERMISSION_CODE);
                return;
            }
            if (currentItem == null) return; // stop if no image selected

            if (v == downloadLayout) {

                // The delete or return button acts only when a file with the item's name is
                // already saved; otherwise the tap does nothing.
                if (AppUtils.hasPhotoNamed(getActivity2(), currentItem.name)) {
                    if (isHandleImage) {
                        returnResult(AppUtils.findPhotoPath(getActivity2(), currentItem.name));
                    } else {
                        // Deletes by currentItem.path, while the check above matched by name;
                        // reloadItems(1) then rebuilds the list and resumeAfterLoad chooses which
                        // photo to show.
                        final File removedFile = new File(currentItem.path);
                        AppUtils.removeFromDownloads(getActivity2(), removedFile);
                        reloadItems(1);

                    }
                }
            } else if (v == setWallpaperLayout) {
                setAsWallpaper();
            } else if (v == shareLayout) {
                shareCurrent();
            }
        }
    };

    /**
     * With no saved copy, the image is downloaded first and downloadCallback shares it once it
     * arrives; otherwise the saved path is shared at once.
     */
    public void shareCurrent() {
        if (!AppUtils.hasPhotoNamed(getActivity2(), currentItem.name)) {
            DownloadParams info = new DownloadParams();
            info.image = currentItem;
            info.isWallpaper = false;
            info.isShare = true;
            startDownload(getActivity2(), info);
            updateAdCounters();
        } else {
            String sdcardPath = AppUtils.findPhotoPath(getActivity2(), currentItem.name);
            AdConfig.shareImage(getActivity2(), sdcardPath, currentItem.title);
        }

    }

    /**
     * Mirrors shareCurrent, but it checks the network before downloading and shows a toast when
     * offline. The ad counters and ad rotation run whether or not a download starts.
     */
    private void setAsWallpaper() {

        if (!AppUtils.hasPhotoNamed(getActivity2(), currentItem.name)) {

            if (AppUtils.isNetworkAvailable(getActivity2())) {
                DownloadParams info = new DownloadParams();
                info.image = currentItem;
                info.isWallpaper = true;
                info.isShare = false;
                startDownload(getActivity2(), info);

            } else {
                Toast.makeText(getActivity2(), "Internet is not Connected.", Toast.LENGTH_SHORT).show();
            }
            updateAdCounters();
            rotateAd();
        } else {
            String sdcardPath = AppUtils.findPhotoPath(getActivity2(), currentItem.name);
            openImage(sdcardPath);
        }

    }

    /**
     * Every branch ends with the same icon and label for a given isHandleImage, so the result
     * depends only on pick mode. The first assignment still applies when storage permission is
     * missing and the method returns early.
     */
    private void updateActionIcons() {
        if (isHandleImage) {
            downloadImage.setImageResource(R.drawable.ic_save);
            downloadText.setText(R.string.done);

        } else {
            downloadImage.setImageResource(R.drawable.btn_delete);
            downloadText.setText(R.string.delete);

        }

        if (!hasStoragePermission()) {
            return;
        }

        boolean isLocal = AppUtils.hasPhotoNamed(this.getActivity2(), currentItem.name);

        if (isLocal) {
            if (isHandleImage) {
                downloadImage.setImageResource(R.drawable.ic_save);
                downloadText.setText(R.string.done);
            } else {
                downloadImage.setImageResource(R.drawable.btn_delete);
                downloadText.setText(R.string.delete);
            }
        } else {
            if (isHandleImage) {
                downloadImage.setImageResource(R.drawable.ic_save);
                downloadText.setText(R.string.done);
            } else {
                downloadImage.setImageResource(R.drawable.btn_delete);
                downloadText.setText(R.string.delete);
            }
        }
    }


    /**
     * Returns without downloading when AppUtils.getStorageDirPath gives null or an empty string.
     * Any exception thrown while setting up or starting the task is logged, and the user sees no
     * message.
     */
    private void startDownload(Activity activity, DownloadParams info) {
        try {

            String dir = AppUtils.getStorageDirPath(this.getActivity2(),
                    true);
            if (dir == null || dir.length() == 0) {
                return;
            }

            // downloadCallback receives the result, and the inner Callback only reports failures;
            // its start and finish hooks do nothing.
            downloadTask = new DownloadTask(activity, info,
                    1, downloadCallback,
                    new DownloadTask.Callback() {

                        @Override
                        public void onFailed() {
                            alertHelper.showMessage(getActivity2(), getString(R.string.Fail_to_load_image));
                        }

                        @Override
                        public void onFinished() {

                        }

                        @Override
                        public void onStarted() {

                        }
                    });
            downloadTask.execute(new String[]{});
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    /**
     * Runs the step the download was started for, chosen by the isWallpaper and isShare flags in
     * its DownloadParams. When isSuccess is false nothing happens here; the failure message comes
     * from the task's own onFailed callback.
     */
    DownloadListener downloadCallback = new DownloadListener() {

        public void onDownloadComplete(Boolean isSuccess, DownloadParams info) {
            if (isSuccess) {
                String sdcardPath = AppUtils.findPhotoPath(
                        ImageDetailsGalleryActivity.this.getActivity2(),
                        info.image.name);
                // The file is looked up again by name; when none is found, the media store, icons,
                // broadcast and follow-up action are all skipped.
                if (sdcardPath == null || sdcardPath.length() == 0) {
                    return;
                }
                Logger.log("sdcardPath", sdcardPath);
                final File file = new File(sdcardPath);
                AppUtils.addToMediaStore(getActivity2(), file);

                updateActionIcons();
                try {
                    // Sends a local broadcast with the action "image_downloaded"; a failure to
                    // send is logged and does not stop the steps below.
                    LocalBroadcastManager.getInstance(getActivity2())
                            .sendBroadcast(new Intent("image_downloaded"));
                } catch (Exception e) {
                    Logger.logException(e);
                }

                // Flags are checked in order, so a request marked as both wallpaper and share
                // opens the wallpaper chooser only.
                if (info.isWallpaper) {
                    openImage(sdcardPath);
                } else if (info.isShare) {
                    AdConfig.shareImage(getActivity2(),
                            sdcardPath, info.image.title);
                } else {
                    alertHelper.showMessage(getActivity2(),  getString(R.string.Downloaded_successfully));
                }


                // Looks up the path by currentItem, not info.image, so it uses whichever photo is
                // on screen when the download ends.
                if (isHandleImage) {
                    returnResult(AppUtils.findPhotoPath(getActivity2(), currentItem.name));
                }
            }
        }
    };

    /**
     * Set from the Category extra or by loadCurrent; the action listener ignores clicks while it
     * is null.
     */
    private ImageItem currentItem;

    private boolean imageLoaded = false;


    /**
     * At index 0 the index stays put and only the arrow is dimmed; otherwise it steps back, resets
     * both arrows and loads the new item, and loadImage's completion dims any arrow that has
     * reached an end.
     */
    private void showPrevious() {
        if (position > 0) {
            position--;

            brightenNext();
            brightenPrevious();

            loadCurrent();
            updateAdCounters();
            rotateAd();

        } else {
            dimPrevious();
        }

    }

    // Set The Button Highligth Color
    public void tintButtons() {
        // PorterDuff MULTIPLY with white keeps each icon's own colors; this is the undimmed state
        // that dimNext and dimPrevious later darken with gray1.
        previousImage.setColorFilter(this.getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.MULTIPLY);
        nextImage.setColorFilter(this.getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.MULTIPLY);
        shareImage.setColorFilter(this.getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.MULTIPLY);
        downloadImage.setColorFilter(this.getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.MULTIPLY);
        setWallpaperImage.setColorFilter(this.getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.MULTIPLY);

    }

    /**
     * Offline, the alert is shown and currentItem is left as it was. The size check means an index
     * past the end of the list, such as any index while items is empty, loads nothing.
     */
    private void loadCurrent() {
        if (AppUtils.isNetworkAvailable(getActivity2())) {
            try {
                if (items.size() > position) {
                    currentItem = items.get(position);
                    loadImage();
                }
            } catch (Exception e) {
                Logger.logException(e);

            }
        } else {
            alertHelper.showAlert(getActivity2(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }


    }

    /**
     * With total 5, indexes 0 to 3 advance, and at 4 only the next arrow is dimmed. With total 0
     * the test is position < -1, so it never advances.
     */
    private void showNext() {
        if (position < total - 1) {
            position++;
            brightenNext();
            brightenPrevious();
            loadCurrent();
            updateAdCounters();
            rotateAd();

        } else {
            dimNext();
        }
    }


    private void dimNext() {
        nextImage.setColorFilter(this.getResources().getColor(R.color.gray1), android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    private void brightenNext() {
        nextImage.setColorFilter(this.getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    private void dimPrevious() {
        previousImage.setColorFilter(this.getResources().getColor(R.color.gray1), android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    private void brightenPrevious() {
        previousImage.setColorFilter(this.getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Clears the view first so the previous photo is not shown while the next one loads.
     */
    private void loadImage() {
        fullPhoto.setImageResource(android.R.color.transparent);
        fullPhoto.setImageBitmap(null);
        Logger.log(tag, "required_height:" + requiredHeight);
        dataHelper.displayImage(WallpaperUrls.getWallpaperUrl(getActivity2(), currentItem, requiredHeight, true), fullPhoto, new ImageLoadingListener() {
            // Actions are disabled for the whole load; only onLoadingComplete enables them again,
            // so after a failed or cancelled load they stay disabled until another image loads.
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                showProgress(true);
                disableActions();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                try {
                    showProgress(false);
                    alertHelper.showMessage(getActivity2(), getString(R.string.Fail_to_load_image));
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                try {
                    showProgress(false);
                } catch (Exception e) {
                    Logger.logException(e);
                }

            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {

                try {
                    showProgress(false);
                    photoAttacher.refresh();
                    // imageLoaded becomes true after the first successful load, and nothing in
                    // this class sets it back to false.
                    imageLoaded = true;

                    enableActions();

                    updateNavigationTint();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        });
    }


    private void enableActions() {
        downloadLayout.setEnabled(true);
        setWallpaperLayout.setEnabled(true);
        shareLayout.setEnabled(true);
    }

    private void disableActions() {
        downloadLayout.setEnabled(false);
        setWallpaperLayout.setEnabled(false);
        shareLayout.setEnabled(false);
    }

    /**
     * Only dims, never brightens; with total 1 and position 0 both arrows end up dimmed.
     * Brightening is left to showNext and showPrevious before they load.
     */
    private void updateNavigationTint() {
        if (position == total - 1) {
            dimNext();
        }

        if (position == 0) {
            dimPrevious();
        }
    }

    /**
     * Views are looked up and listeners attached before any image loads, because loadImage and the
     * completion callbacks use these fields.
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(R.string.title_downloaded);


        downloadText = (TextView) findViewById(R.id.txtDownload);
        nextImage = (ImageView) findViewById(R.id.img_next);
        nextFrame = (FrameLayout) findViewById(R.id.frm_next);
        nextFrame.setOnClickListener(navigationClickListener);

        previousImage = (ImageView) findViewById(R.id.img_previous);
        previousFrame = (FrameLayout) findViewById(R.id.frm_previous);
        previousFrame.setOnClickListener(navigationClickListener);

        shareImage = (ImageView) findViewById(R.id.imgShare);
        shareLayout = (LinearLayout) findViewById(R.id.frmShare);
        shareLayout.setOnClickListener(actionClickListener);


        downloadImage = (ImageView) findViewById(R.id.imgDownload);
        downloadLayout = (LinearLayout) findViewById(R.id.frmDownload);
        downloadLayout.setOnClickListener(actionClickListener);

        setWallpaperImage = (ImageView) findViewById(R.id.imgSetAsWallpaper);
        setWallpaperLayout = (LinearLayout) findViewById(R.id.frmSetAsWallpaper);
        setWallpaperLayout.setOnClickListener(actionClickListener);

        // INVISIBLE rather than GONE keeps the hidden buttons' space, so the remaining button
        // stays in its place.
        if (isHandleImage) {
            downloadImage.setImageResource(R.drawable.ic_save);
            downloadText.setText(R.string.done);
            setWallpaperLayout.setVisibility(View.INVISIBLE);
            shareLayout.setVisibility(View.INVISIBLE);
        } else {
            downloadImage.setImageResource(R.drawable.btn_delete);
            downloadText.setText(R.string.delete);
        }

        fullPhoto = (ImageView) findViewById(R.id.imgFullPhoto);
        // The zoom helper wraps fullPhoto, and onLoadingComplete calls refresh so it picks up each
        // newly loaded bitmap.
        photoAttacher = new ImageAttacher(fullPhoto);
        photoAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
        tintButtons();

        // An item passed in the extras is shown directly and does not need the list; otherwise
        // loadCurrent relies on items, which are still empty here (see onCreate).
        if (currentItem != null) {
            loadImage();
        } else if (AppUtils.isNetworkAvailable(getActivity2())) {
            loadCurrent();
        } else {
            alertHelper.showAlert(getActivity2(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }
    }


    /**
     * start and total must be sent as string extras holding decimal integers; Integer.parseInt
     * throws NumberFormatException for null or non-numeric text, which would stop onCreate.
     */
    private void readExtras() {
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            if (extra.containsKey("start")) {
                position = Integer.parseInt(extra.getString("start"));
            }
            if (extra.containsKey("total")) {
                total = Integer.parseInt(extra.getString("total"));
            }
            if (extra.containsKey("Category")) {
                String catJson = extra.getString("Category");
                Logger.log(tag, "Category Image Deatails::" + catJson);
                currentItem = new ImageItem();
                // Category holds an ImageItem encoded as JSON; Gson maps it onto the fields, and a
                // blank or invalid string leaves null or throws.
                currentItem = (new Gson()).fromJson(catJson, ImageItem.class);
            }

            if (extra.containsKey("isHandleimage")) {
                isHandleImage = extra.getBoolean("isHandleimage", false);
            }

        }
    }

    /**
     * Runs after a delete has refilled items and reset total. With 3 photos at index 2, deleting
     * gives total 2, position equals total, so showPrevious moves to 1. With total 0 the screen
     * closes.
     */
    private void resumeAfterLoad() {
        if (this.position == this.total) {
            if (this.total == 0) {
                onBackPressed();
            } else {
                showPrevious();
            }
        } else if (this.total == 1 && this.position == 0) {
            loadCurrent();
            updateAdCounters();
            rotateAd();
        } else if (this.total <= 1 || this.position != 0) {
            showPrevious();
        } else {
            loadCurrent();
        }
    }

    /**
     * Hands the path to the calling activity under the extra key sdcardPath and closes this
     * screen.
     */
    public void returnResult(String filePath) {
        Intent data = new Intent();
        data.putExtra("sdcardPath", filePath);
        setResult(RESULT_OK, data);
        finish();

    }

    /**
     * If the path is not a regular file, nothing happens and the progress indicator is not
     * touched. Otherwise the file is scanned so the system has a content Uri for it.
     */
    public void openImage(String filePath) {
        try {
            final File file = new File(filePath);
            if (file.isFile()) {
                MediaScannerConnection.scanFile(getActivity2(),
                        new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, final Uri uri) {
                                try {
                                    getActivity2().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showProgress(false);
                                            Logger.log(tag, "picUri : " + String.valueOf(uri));
                                            try {
                                                // Offers every app that accepts ACTION_ATTACH_DATA
                                                // for images, such as a wallpaper picker; if
                                                // starting the chooser throws, it falls back to a
                                                // plain image view intent.
                                                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                                intent.setDataAndType(uri, "image/*");
                                                intent.putExtra("mimeType", "image/*");
                                                startActivity(Intent.createChooser(intent, "Set as:"));
                                            } catch (Exception e) {
                                                Logger.logException(e);
                                                try {
                                                    Intent intent = new Intent();
                                                    intent.setAction(Intent.ACTION_VIEW);
                                                    intent.setDataAndType(uri, "image/*");
                                                    startActivity(intent);

                                                } catch (Exception e1) {
                                                    Logger.logException(e1);
                                                }
                                            }


                                        }
                                    });

                                } catch (Exception e) {
                                    Logger.logException(e);
                                    showProgress(false);
                                    alertHelper.showMessage(getActivity2(),  getString(R.string.Fail_to_load_image));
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
     * Clears and refills items on the next main-loop turn, so callers see the old list until then.
     * Without storage permission items stay empty and total keeps its prior value. Only reloadType
     * 1 re-picks the shown image; 0 refreshes the list and shows the start position when no item
     * came in the extras.
     */
    public void reloadItems(final int reloadType) {
        reloadHandler.post(new Runnable() {

            @Override
            public void run() {
                items.clear();
                if (hasStoragePermission()) {
                    items.addAll(AppUtils.loadSavedPhotos());
                    // total is reset only when permission is present, so navigation bounds follow
                    // the refreshed list.
                    total = items.size();
                    if (reloadType == 1) {
                        resumeAfterLoad();
                    } else if (currentItem == null) {
                        loadCurrent();
                    }
                }

            }
        });
    }

    /**
     * resumeAfterLoad calls this when the last photo is deleted, so the screen closes with the
     * default back behaviour.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

}
