/*
 * A full-screen viewer that pages through the pictures returned by AppUtils.loadPictureFiles. It
 * offers previous and next arrows, zooming, and delete, share and set-as-wallpaper actions.
 * onCreate reads a start index, a count and an optional JSON PhotoFile from the intent, posts a
 * list reload and then builds the views. The posted runnable fills images and imageCount, and may
 * pick the picture at currentIndex. Navigation moves currentIndex and reloads through selectImage,
 * and every load disables the actions until the bitmap arrives. A delete re-reads the list in mode
 * 1 so that handleBoundary can choose which picture to show next.
 */
package com.pelvavex.photosuit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dialog.DialogHelper;
import com.android.model.PhotoFile;
import com.android.utils.AdConfig;
import com.android.utils.AppConstants;
import com.android.utils.AppUtils;
import com.android.utils.Logger;
import com.android.wallpaper.WallpaperUrls;
import com.android.zoom.ImageAttacher;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.google.gson.Gson;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;

import java.io.File;
import java.util.ArrayList;

public class ImageViewsActivity extends BaseAdActivity {
    private String tag = getClass().getSimpleName();
    private DialogHelper alertHelper = new DialogHelper();
    private boolean imageLoaded = false;
    // keeping these global
    private ArrayList<PhotoFile> images = new ArrayList<>(); // images
    /**
     * The picture that share, wallpaper and delete act on; it comes from the intent JSON or from
     * images.
     */
    private PhotoFile currentImage; // current image
    /**
     * Starts from the "start" extra, and is moved by the arrows and by handleBoundary.
     */
    private int currentIndex = 0; // current index
    /**
     * Starts from the "total" extra, then is overwritten with images.size() on every list reload.
     */
    private int imageCount = 0; // total images

    private ImageView fullImage; // image view
    private ImageAttacher imageAttacher;
    private LinearLayout shareLayout, wallpaperLayout, downloadLayout;
    private FrameLayout previousFrame, nextFrame; // next and previous images
    private ImageView downloadImage, wallpaperImage, shareImage, nextImage, previousImage; // action images
    private TextView downloadText; // action button title

    /**
     * Image Action listener
     */

    View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!hasStoragePermission()) {
                requestStoragePermission(AppConstants.STORAGE_PERMISSION_CODE);
                return; // stop if doesn't have storage permission
            }
            if (currentImage == null) return; // stop if no image selected
            // The download button shows a delete icon (set in initViews), so this branch removes
            // the file.
            if (v == downloadLayout) {
                if (currentImage.path != null && currentImage.path.length() > 0) {
                    File file = new File(currentImage.path);
                    AppUtils.removeFromDownloads(getActivity2(), file);
                    // Mode 1 makes the reload run handleBoundary, which moves to a neighbouring
                    // picture or closes the screen.
                    loadImageList(1); // re read results
                } else {
                    alertHelper.showMessage(getActivity2(), getString(R.string.Picture_not_exist_in_memory_card));
                }
            } else if (v == wallpaperLayout) {
                setCurrentAsWallpaper();
            } else if (v == shareLayout) {
                shareCurrentImage();
            }
        }
    };
    /**
     * The arrow frames, not the arrow images, receive the taps.
     */
    View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == nextFrame) {
                showNext();
            } else if (v == previousFrame) {
                showPrevious();
            }
        }
    };
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on the
     * main looper after the current callback, such as onCreate, returns.
     */
    Handler listHandler = new Handler();

    /**
     * Only dims arrows and never undims them; showNext and showPrevious reset both arrows before
     * loading. With 5 pictures at index 4 the next arrow dims; with 1 picture at index 0 both dim.
     */
    private void updateNavArrows() {
        if (currentIndex == (imageCount - 1)) {
            dimNextArrow();
        }
        if (currentIndex == 0) {
            dimPreviousArrow();
        }
    }

    /**
     * MULTIPLY with gray darkens the arrow; the reset uses white, which leaves every pixel
     * unchanged.
     */
    private void dimNextArrow() {
        nextImage.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
    }

    private void resetNextArrow() {
        nextImage.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
    }

    private void dimPreviousArrow() {
        previousImage.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
    }

    private void resetPreviousArrow() {
        previousImage.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * At the last index the arrow is only dimmed and currentIndex stays put, but the ad counters
     * still advance on every tap.
     */
    private void showNext() {
        if (currentIndex < (imageCount - 1)) {
            currentIndex++;
            resetNextArrow();
            resetPreviousArrow();
            selectImage();
        } else {
            dimNextArrow();
        }
        updateAdCounters(); // update ad counters
        rotateAd();
    }

    /**
     * Mirrors showNext: index 0 only dims the arrow, and the ad counters advance either way.
     */
    private void showPrevious() {
        if (currentIndex > 0) {
            currentIndex--;
            resetNextArrow();
            resetPreviousArrow();
            selectImage();
        } else {
            dimPreviousArrow();
        }
        updateAdCounters(); // update ad counters
        rotateAd();
    }


    private void selectImage() {
        try {
            // Guards against an index past the list, for example while the list is still empty
            // during initViews; then nothing is loaded.
            if (images.size() > currentIndex) {
                currentImage = images.get(currentIndex);
                loadImage();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * The old picture is cleared first so it is not shown while the new URL loads.
     */
    private void loadImage() {
        fullImage.setImageResource(android.R.color.transparent);
        fullImage.setImageBitmap(null);
        dataHelper.displayImage(WallpaperUrls.getFileUrl(getActivity2(), currentImage), fullImage, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                // Actions stay disabled until onLoadingComplete; after a failure or a cancel they
                // remain disabled until some later load completes.
                showProgress(true);
                disableActions();
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                try {
                    showProgress(false);
                    // The zoom helper is refreshed and reset so the new bitmap starts unzoomed.
                    imageAttacher.refresh();
                    imageAttacher.resetZoom();
                    imageLoaded = true;
                    enableActions();
                    // Arrows are updated only after a successful load.
                    updateNavArrows();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                try {
                    showProgress(false);
                    alertHelper.showMessage(getActivity2(), getString(R.string.Fail_to_load_image));
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                try {
                    showProgress(false);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        });


    }

    private void enableActions() {
        downloadLayout.setEnabled(true);
        wallpaperLayout.setEnabled(true);
        shareLayout.setEnabled(true);
    }

    private void disableActions() {
        downloadLayout.setEnabled(false);
        wallpaperLayout.setEnabled(false);
        shareLayout.setEnabled(false);
    }


    /**
     * An empty or null path means the picture has no file on storage, so a message is shown
     * instead.
     */
    private void setCurrentAsWallpaper() {
        if (currentImage.path != null && currentImage.path.length() > 0) {
            setAsWallpaper(currentImage.path);
        } else {
            alertHelper.showMessage(getActivity2(), getString(R.string.Picture_not_exist_in_memory_card));
        }
    }

    /**
     * "start" and "total" arrive as strings; a non-numeric value makes Integer.parseInt throw a
     * NumberFormatException out of onCreate.
     */
    private void readIntentExtras() {
        // reading category item
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("start")) {
                currentIndex = Integer.parseInt(extras.getString("start"));
            }
            if (extras.containsKey("total")) {
                imageCount = Integer.parseInt(extras.getString("total"));
            }
            if (extras.containsKey("FrameCategory")) {
                String item = extras.getString("FrameCategory");
                Logger.log(tag, "FrameCategory Image Deatails::" + item);
                currentImage = new PhotoFile();
                // When an image arrives here, initViews and loadImageList(0) show it instead of
                // picking one from the list.
                currentImage = new Gson()
                        .fromJson(
                                item,
                                PhotoFile.class);
            }
        }
    }

    private void initViews() {
        downloadText = (TextView) findViewById(R.id.txtDownload);

        nextImage = (ImageView) findViewById(R.id.img_next);
        nextFrame = (FrameLayout) findViewById(R.id.frm_next);
        nextFrame.setOnClickListener(navClickListener);

        previousImage = (ImageView) findViewById(R.id.img_previous);
        previousFrame = (FrameLayout) findViewById(R.id.frm_previous);
        previousFrame.setOnClickListener(navClickListener);
        /**
         * Action Buttons
         */
        shareImage = (ImageView) findViewById(R.id.imgShare);
        shareLayout = (LinearLayout) findViewById(R.id.frmShare);
        shareLayout.setOnClickListener(actionClickListener);

        downloadImage = (ImageView) findViewById(R.id.imgDownload);
        // The download slot is turned into a delete button.
        downloadImage.setImageResource(R.drawable.btn_delete);
        downloadLayout = (LinearLayout) findViewById(R.id.frmDownload);
        downloadLayout.setOnClickListener(actionClickListener);

        wallpaperImage = (ImageView) findViewById(R.id.imgSetAsWallpaper);
        wallpaperLayout = (LinearLayout) findViewById(R.id.frmSetAsWallpaper);
        wallpaperLayout.setOnClickListener(actionClickListener);


        fullImage = (ImageView) findViewById(R.id.imgFullPhoto);

        // Zooming and panning go through this attacher, which wraps the full-size image view.
        imageAttacher = new ImageAttacher(fullImage);
        imageAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        applyColorFilters();
        // An image passed in the intent is loaded as is. Otherwise the image at currentIndex is
        // taken from the list. The list is filled in a posted runnable, so it may still be empty
        // here; loadImageList selects again once it is filled.
        if (currentImage != null) {
            loadImage();
        } else {
            selectImage();
        }
    }

    /**
     * Runs after a delete, once imageCount holds the new list size. With count 0 the screen
     * closes. At index 0 the same index is reloaded, which now holds the former second picture.
     * Every other case steps back one: deleting index 2 of 3 leaves count 2 and index 2, and
     * showPrevious shows index 1.
     */
    private void handleBoundary() {
        if (currentIndex == imageCount) {
            if (imageCount == 0) {
                getActivity2().onBackPressed();
                return;
            }
        } else {
            if (imageCount == 1 && currentIndex == 0) {
                selectImage();
                return;
            } else if (imageCount > 1 && currentIndex == 0) {
                selectImage();
                return;
            }
        }
        showPrevious();
    }

    /**
     * The progress indicator shown here is hidden by onActivityResult, whatever the result.
     */
    public void shareFile(Activity activity, String fileName) {
        showProgress(true);
        AdConfig.shareImage(activity, fileName, getString(R.string.app_name));
    }

    public void setAsWallpaper(final String fileName) {
        try {
            File file = new File(fileName);
            // A path that is not a regular file returns with no message.
            if (!file.isFile()) return;
            // Scanning the file yields a media URI to hand to other apps; the UI work is moved
            // onto the main thread with runOnUiThread.
            MediaScannerConnection.scanFile(getActivity2(), new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(final String path, final Uri uri) {
                    try {
                        getActivity2().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showProgress(false);
                                Logger.log(tag, "picUri : " + uri);
                                // instantiating intent
                                try {
                                    // ACTION_ATTACH_DATA opens a chooser of apps that can use the
                                    // image, for example as wallpaper. The interstitial runs
                                    // first, and the chooser opens from onAdFinished.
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
                                    return;
                                } catch (Exception e) {
                                    // Runs only if building the first intent throws; it falls back
                                    // to plain viewing of the image after the interstitial.
                                    Logger.logException(e);
                                    // call another intent for setting wallpaper
                                    try {
                                        final Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setDataAndType(uri, "image/*");
                                        processInterstitial(getActivity2(), new AdCallback() {
                                            @Override
                                            public void onAdFinished() {
                                                startActivity(intent);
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
                        alertHelper.showMessage(getActivity2(),
                                getString(R.string.Fail_to_load_image));
                    }
                }
            });
        } catch (Exception e) {
            Logger.logException(e);
            showProgress(false);
            alertHelper.showMessage(getActivity2(),
                    getString(R.string.Fail_to_load_image));
        }

    }


    /**
     * Re-reads the picture list on the main looper. Mode 1 also runs handleBoundary after a
     * delete, and any other mode refreshes the list and selects the start index when no image came
     * in the intent. Without storage permission the list stays empty and imageCount becomes 0.
     */
    public void loadImageList(final int mode) {
        listHandler.post(new Runnable() {
            public void run() {
                // The list is cleared and refilled on each run, so a deleted file drops out and
                // the positions shift down.
                images.clear();
                if (hasStoragePermission()) {
                    images.addAll(AppUtils.loadPictureFiles());
                }
                imageCount = images.size();
                if (mode == 1) {
                    handleBoundary();
                } else if (currentImage == null) {
                    selectImage();
                }
            }
        });
    }

    /**
     * The arrows are multiplied by white, so they keep their own colours and any earlier dimming
     * is cleared. SRC_IN paints every opaque pixel of the action icons white.
     */
    public void applyColorFilters() {
        try {
            previousImage.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
            nextImage.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
            shareImage.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), PorterDuff.Mode.SRC_IN);
            downloadImage.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), PorterDuff.Mode.SRC_IN);
            wallpaperImage.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), PorterDuff.Mode.SRC_IN);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    /**
     * Like the other actions, this needs a stored file path; the caller has already checked for
     * null.
     */
    public void shareCurrentImage() {
        if (currentImage.path != null && currentImage.path.length() > 0) {
            shareFile(getActivity2(),
                    currentImage.path);
        } else {
            alertHelper.showMessage(getActivity2(),
                    getString(R.string.Picture_not_exist_in_memory_card));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        showProgress(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * readIntentExtras runs before initViews so that an intent image is known. initHelper runs
     * before the first loadImage, which uses dataHelper. loadImageList(0) only posts its runnable,
     * which runs after onCreate, so fullImage already exists when it selects.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_views);
        readIntentExtras();
        initHelper();
        loadImageList(0);
        initViews();
        // The banner is only set up when a network is available at creation.
        if (AppUtils.isNetworkAvailable(getActivity2())) {
            setupBanner(R.id.adLayout);
        }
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

    @Override
    protected void onResume() {
        super.onResume();
    }
}
