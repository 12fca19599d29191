/*
 * Runs the photo editing screen: it loads the image named in the launching intent, fits it to the
 * view, and lets the user change colours with one shared seek bar, apply lookup-table filters, lay
 * a nine-patch frame over the photo, and pass the image to sticker and text editors before saving
 * it. Each committed change is turned into a bitmap, written as a temp file and appended to the
 * inherited imageArray, while savedImages holds undone paths for redo, so undo, redo and reset all
 * work on file paths rather than bitmaps. Edits that are shown but not yet committed are tracked
 * by the filterApplied, seekBarChanged and frameApplied flags, and pushImageHistory or
 * pushFrameHistory commits them before another tool or a save starts. Results come back through
 * onActivityResult, a global sticker broadcast and a local update broadcast, and on first launch
 * the frame assets are copied into storage and unzipped.
 */
package com.pelvavex.photosuit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.colorfilter.ColorFilterFactory;
import com.android.dialog.DialogHelper;
import com.android.drawable.DrawableUtils;
import com.android.model.AppDataResponse;
import com.android.utils.AdConfig;
import com.android.utils.AppConstants;
import com.android.utils.AppUtils;
import com.android.utils.FileUtils;
import com.android.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.pelvavex.adapter.EffectAdapter;
import com.pelvavex.adapter.PixelAdapter;
import com.pelvavex.model.EffectItem;
import com.pelvavex.model.FrameItem;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Relies on members it does not declare (imageArray, savedImages, dataHelper, addImage,
 * showProgress, processInterstitial and the banner helpers), which it inherits. onCreate must call
 * initHelper before any dataHelper call, and initViews must run last because it starts the first
 * image load.
 */
public class DashActivity extends BaseAdActivity {
    private String logTag = getClass().getSimpleName();
    FrameLayout mainFrame;
    ImageView mainBackground;
    RelativeLayout canvasView;
    private ImageView frameOverlay;
    LinearLayout saveShareLayout;
    boolean active = true;
    /**
     * At most one of these six flags is true at a time: each tool branch clears them all through
     * resetAdjustmentFlags and then sets its own. seekBarListener reads them to choose which
     * colour filter the bar drives, and setupSeekBarRange reads them to choose the range.
     */
    private boolean brightnessActive = false;
    private boolean contrastActive = false;
    private boolean exposureActive = false;
    private boolean hueActive = false;
    private boolean saturationActive = false;
    private boolean tempActive = false;
    private boolean pendingFlag = false;
    ImageView undoIcon, resetIcon, redoIcon, effectIcon, saveIcon, cropIcon,
            resetBackIcon, redoBackIcon, effectBackIcon, saveBackIcon, cropBackIcon,
            addPhotoIcon, addPhotoBackIcon, emojiIcon, emojiBackIcon, textPlusIcon, textPlusBackIcon;
    LinearLayout undoLayout, resetLayout, redoLayout, saveLayout,
            cropLayout, addPhotoLayout, emojiLayout, textPlusLayout,
            effectLayout, colorPanelLayout, resetAdjustmentLayout,
            brightnessLayout, contrastLayout, saturationLayout, exposureLayout, hueLayout, tempLayout;
    /**
     * One seek bar serves all six adjustments. Brightness, contrast, saturation, exposure and hue
     * use 0–200 with 100 as neutral. Temperature uses 0–510 with 255 as neutral. setupSeekBarRange
     * switches between the two whenever a tool is chosen.
     */
    private SeekBar adjustSeekBar;

    private LinearLayout effectsPanel;
    ImageView resetAdjustmentIcon;
    ImageView brightnessIcon, contrastIcon, saturationIcon, exposureIcon, hueIcon, tempIcon,
            brightnessBackIcon, saturationBackIcon, exposureBackIcon, hueBackIcon, tempBackIcon;
    ImageView contrastBackIcon;
    private LinearLayout pixelPanel;
    private TextView saveText;
    private RecyclerView pixelRecycler;
    private PixelAdapter pixelAdapter;
    private RecyclerView effectsRecycler;
    private EffectAdapter effectsAdapter;
    private ArrayList<String> unusedPaths = new ArrayList<>();
    private ArrayList<String> unusedNames = new ArrayList<>();
    /**
     * Makes toggleEffectPanel build the filter list only the first time the panel opens. Later
     * openings reuse filterItems as they stand.
     */
    private boolean thumbnailsLoaded = false;

    /**
     * One lookup filter reused by every FilterTask. Each run loads a new lookup bitmap into it
     * before rendering, so no filter state carries over between choices.
     */
    private jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter lookupFilter;

    private DialogHelper messageHelper = new DialogHelper();

    /**
     * framesPath is STORAGE_PATH plus "frames", and framesZipPath is the same plus ".zip". Both
     * are set in prepareFrameStorage and then read by the copy and unzip steps.
     */
    String framesZipPath, framesPath, storagePath;
    private File framesDir;
    private String imagePath;
    /**
     * Set from the image picked in the request 292 result. The field keeps its value between
     * results.
     */
    File selectedFile;

    boolean enabled = true;

    /**
     * Created once in onCreate. FilterTask gives it a new image and filter before each render.
     */
    private GPUImage gpuImage;
    private LinearLayoutManager layoutManager;
    /**
     * The bitmap most recently fitted and handed to SaveBitmapTask. fitMainImage replaces it, and
     * so does the back action on the save overlay.
     */
    private Bitmap currentBitmap;
    /**
     * The source for every FilterTask render, so picking one filter after another replaces the
     * effect instead of stacking it. It is refreshed when the effect panel opens, in
     * setCurrentBitmap, and when the save overlay is closed with back.
     */
    private Bitmap baseBitmap;
    /**
     * Turns progress into a signed offset from the neutral point and sets a fresh colour filter on
     * mainBackground, so each move replaces the previous filter rather than adding to it. On the
     * 0–200 range, progress 130 gives adjustVal 30 and progress 40 gives -60. Every change also
     * sets seekBarChanged and imageModified, so the result is pushed into history before the next
     * tool or save.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int seekBarValue, boolean b) {
            Logger.info(logTag, "Adjust Seekbar:- " + seekBarValue);
            seekBarChanged = true;
            imageModified = true;

            // Stays 0 when progress sits exactly at 100, so the neutral position passes a zero
            // offset to ColorFilterFactory.
            int adjustVal = 0;

            if (brightnessActive) {
                Logger.debug(logTag, "Brightness Adjust Seekbar");
                brightnessValue = seekBarValue;
                if (brightnessValue != 100)
                    adjustVal = brightnessValue - 100;

                // Called after the value is stored. It enables the reset-adjustment button only
                // when progress is away from 100.
                updateResetAdjustmentButton();
                mainBackground.setColorFilter(ColorFilterFactory.adjustBrightness(adjustVal));
            } else if (contrastActive) {
                Logger.debug(logTag, "Contrast Adjust Seekbar");
                contrastValue = seekBarValue;
                if (contrastValue != 100)
                    adjustVal = contrastValue - 100;

                updateResetAdjustmentButton();
                mainBackground.setColorFilter(ColorFilterFactory.adjustContrast((float) adjustVal));
            } else if (saturationActive) {
                Logger.debug(logTag, "Saturation Adjust Seekbar");
                saturationValue = seekBarValue;
                if (saturationValue != 100)
                    adjustVal = saturationValue - 100;

                updateResetAdjustmentButton();
                mainBackground.setColorFilter(ColorFilterFactory.adjustSaturation(adjustVal));
            } else if (exposureActive) {
                Logger.debug(logTag, "Exposure Adjust Seekbar");
                exposureValue = seekBarValue;
                if (exposureValue != 100)
                    adjustVal = exposureValue - 100;

                updateResetAdjustmentButton();
                mainBackground.setColorFilter(ColorFilterFactory.adjustExposure((float) adjustVal));
            } else if (hueActive) {
                Logger.debug(logTag, "Hue Adjust Seekbar");
                hueValue = seekBarValue;
                if (hueValue != 100)
                    adjustVal = hueValue - 100;

                updateResetAdjustmentButton();
                mainBackground.setColorFilter(ColorFilterFactory.adjustHue((float) adjustVal));
            } else if (tempActive) {
                Logger.debug(logTag, "Temp Adjust Seekbar");
                // Temperature passes the raw progress (0–510) to ColorFilterFactory rather than an
                // offset. At the midpoint, the factory receives 255.
                temperatureValue = seekBarValue;
                mainBackground.setColorFilter(ColorFilterFactory.adjustTemperature(seekBarValue));

                // the temperature range is centred on 255
                if (adjustSeekBar.getProgress() == 255) {
                    resetAdjustmentIcon.setImageResource(R.drawable.ic_reset_disable);
                    resetAdjustmentLayout.setOnClickListener(null);
                } else {
                    resetAdjustmentIcon.setImageResource(R.drawable.ic_reset);
                    resetAdjustmentLayout.setOnClickListener(toolClickListener);
                }
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * Stays -1 until prepareFrameStorage counts the frames folder.
     */
    int frameFileCount = -1;
    /**
     * The count saved after the last extraction, read from the FRAME_FILE_TOTAL_COUNT preference.
     * If the preference is missing, the current count is used as its value.
     */
    int storedFrameCount = 0;
    private String framesFolderName = "frames";
    /**
     * countFrameFiles appends to this list and returns its size. It must be cleared before a fresh
     * count, or entries from an earlier count are included again.
     */
    ArrayList<File> frameFiles = new ArrayList<File>();
    private LinearLayout adjustPanel;
    UpdateReceiver updateReceiver;
    private android.support.v7.app.AlertDialog progressDialog;
    /**
     * Record which adjustment tool is highlighted, so a second tap on the same tool returns early
     * and does not reset the seek bar. resetToolFlags clears all six before a new tool is chosen.
     */
    private boolean brightnessSelected = false;
    private boolean contrastSelected = false;
    private boolean saturationSelected = false;
    private boolean exposureSelected = false;
    private boolean hueSelected = false;
    private boolean tempSelected = false;
    /**
     * One click handler for every toolbar, adjustment, reset and undo/redo button. It finds the
     * branch by comparing the clicked view with the stored layouts. Most branches first update the
     * ad counters, and several commit pending edits first so the next tool starts from a committed
     * image.
     */
    View.OnClickListener toolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean refreshPermissionView = false;

            // Without storage permission, the tap only starts the permission request and then
            // returns. The user has to tap again once permission is granted.
            if (!hasStoragePermission()) {
                requestStoragePermission(AppConstants.STORAGE_PERMISSION_CODE);
                refreshPermissionView = true;
            }

            if (refreshPermissionView)
                return;

            if (view == cropLayout) {
                openFramesPicker();

            } else if (view == addPhotoLayout) {
                toggleAddPhotoPanel();
                updateResetAdjustmentButton();

            } else if (view == emojiLayout) {
                openStickerEditor();
            } else if (view == textPlusLayout) {
                openTextEditor();
            } else if (view == effectLayout) {
                toggleEffectPanel();
            } else if (view == saveLayout) {
                // Saving or pressing Done always restores the history buttons and the "Save"
                // label, whichever panel was open.
                undoLayout.setVisibility(View.VISIBLE);
                redoLayout.setVisibility(View.VISIBLE);
                resetLayout.setVisibility(View.VISIBLE);
                saveText.setText("Save");

                // These checks run in this order, and each push clears both filterApplied and
                // seekBarChanged. So when a filter and a seek bar change are both pending, only
                // one history entry is added. A pending frame is captured as well, through
                // mainFrame.
                if (filterApplied) {
                    pushImageHistory(mainBackground);

                }

                if (frameApplied) {
                    pushFrameHistory(mainFrame);

                }

                if (seekBarChanged) {
                    pushImageHistory(mainBackground);

                }

                // Progress is shown before the branch. The panel branches hide it again at once,
                // while the save path leaves it showing for SaveTask.
                showProgress(true);
                try {
                    updateAdCounters();
                    rotateAd();

                    // While a panel is open the button reads "Done". A tap then only closes that
                    // panel and refreshes the undo and redo buttons; nothing is saved.
                    if (effectsPanel.getVisibility() == View.VISIBLE) {
                        hideView(effectsPanel);
                        showProgress(false);
                        updateUndoRedoButtons();

                    } else if (pixelPanel.getVisibility() == View.VISIBLE) {
                        hideView(pixelPanel);
                        showProgress(false);
                        updateUndoRedoButtons();

                    } else if (colorPanelLayout.getVisibility() == View.VISIBLE) {
                        hideView(colorPanelLayout);
                        hideView(adjustPanel);
                        showProgress(false);
                        updateUndoRedoButtons();

                    } else {
                        // no panel open: save the composed image
                        Handler saveHandler = new Handler();
                        Runnable saveRunnable = new Runnable() {
                            public void run() {
                                processInterstitial(getActivity2(), new AdCallback() {
                                    @Override
                                    public void onAdFinished() {
                                        // finishAfterSave is true and shareAfterSave is false, so
                                        // a successful toolbar save opens the save/share overlay
                                        // and the activity stays open.
                                        new SaveTask(true, false).execute(new FrameLayout[]{mainFrame});
                                    }
                                });
                            }
                        };
                        // The save starts 500 ms after the tap and only after the interstitial
                        // callback. It renders whatever mainFrame shows at that moment.
                        saveHandler.postDelayed(saveRunnable, 500L);
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }

            } else if (view == resetLayout) {
                // Reset only opens a confirmation dialog. The history is rolled back only when the
                // dialog's save button is pressed.
                updateAdCounters();
                rotateAd();
                showResetDialog();

            } else if (view == brightnessLayout) {
                // Returns early when brightness is already the selected tool, so its current seek
                // bar position and filter stay as they are.
                if (brightnessSelected)
                    return;

                resetToolFlags();

                brightnessSelected = true;

                // If any other adjustment was left away from its neutral value, the image's
                // current look is baked into its bitmap, so switching tools does not drop that
                // adjustment. Only the other five values are tested; the brightness value itself
                // is left out.
                if (contrastValue != 100 || saturationValue != 100 || exposureValue != 100 || hueValue != 100 || temperatureValue != 255)
                    bakeMainImage(mainBackground);

                try {
                    updateAdCounters();
                    rotateAd();

                    // Clears every *Active flag so that only the one set below is true.
                    // setupSeekBarRange then picks the matching range.
                    resetAdjustmentFlags();

                    activateTool(brightnessIcon, brightnessBackIcon);
                    deselectTool(contrastIcon, contrastBackIcon);
                    deselectTool(saturationIcon, saturationBackIcon);
                    deselectTool(exposureIcon, exposureBackIcon);
                    deselectTool(hueIcon, hueBackIcon);
                    deselectTool(tempIcon, tempBackIcon);

                    if (adjustPanel.getVisibility() != View.VISIBLE)
                        adjustPanel.setVisibility(View.VISIBLE);

                    brightnessActive = true;

                    // setupSeekBarRange moves progress to the midpoint. If progress actually
                    // changes, SeekBar notifies seekBarListener, which applies the new tool's
                    // neutral filter.
                    setupSeekBarRange();

                    adjustSeekBar.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    Logger.logException(e);
                }
            } else if (view == contrastLayout) {
                // Returns early on a repeat tap so that contrast keeps its current setting.
                if (contrastSelected)
                    return;

                resetToolFlags();

                contrastSelected = true;

                // Uses the same baking rule as brightness, with contrast's own value left out of
                // the test.
                if (brightnessValue != 100 || saturationValue != 100 || exposureValue != 100 || hueValue != 100 || temperatureValue != 255)
                    bakeMainImage(mainBackground);

                try {
                    updateAdCounters();
                    rotateAd();

                    resetAdjustmentFlags();

                    activateTool(contrastIcon, contrastBackIcon);
                    deselectTool(brightnessIcon, brightnessBackIcon);
                    deselectTool(saturationIcon, saturationBackIcon);
                    deselectTool(exposureIcon, exposureBackIcon);
                    deselectTool(hueIcon, hueBackIcon);
                    deselectTool(tempIcon, tempBackIcon);

                    if (adjustPanel.getVisibility() != View.VISIBLE)
                        adjustPanel.setVisibility(View.VISIBLE);

                    contrastActive = true;

                    setupSeekBarRange();

                    adjustSeekBar.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    Logger.logException(e);
                }

            } else if (view == saturationLayout) {
                // Returns early on a repeat tap so that saturation keeps its current setting.
                if (saturationSelected)
                    return;

                // Here the bake runs before resetToolFlags, the opposite order to brightness. The
                // two steps touch separate state, so the order does not change the result.
                if (brightnessValue != 100 || contrastValue != 100 || exposureValue != 100 || hueValue != 100 || temperatureValue != 255)
                    bakeMainImage(mainBackground);

                resetToolFlags();

                saturationSelected = true;

                try {
                    updateAdCounters();
                    rotateAd();

                    resetAdjustmentFlags();

                    activateTool(saturationIcon, saturationBackIcon);
                    deselectTool(contrastIcon, contrastBackIcon);
                    deselectTool(brightnessIcon, brightnessBackIcon);
                    deselectTool(exposureIcon, exposureBackIcon);
                    deselectTool(hueIcon, hueBackIcon);
                    deselectTool(tempIcon, tempBackIcon);

                    if (adjustPanel.getVisibility() != View.VISIBLE)
                        adjustPanel.setVisibility(View.VISIBLE);

                    saturationActive = true;

                    setupSeekBarRange();

                    adjustSeekBar.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    Logger.logException(e);
                }
            } else if (view == exposureLayout) {
                // Returns early on a repeat tap so that exposure keeps its current setting.
                if (exposureSelected)
                    return;

                resetToolFlags();

                exposureSelected = true;

                // Uses the same baking rule, with exposure's own value left out of the test.
                if (brightnessValue != 100 || contrastValue != 100 || saturationValue != 100 || hueValue != 100 || temperatureValue != 255)
                    bakeMainImage(mainBackground);

                try {
                    updateAdCounters();
                    rotateAd();

                    resetAdjustmentFlags();

                    activateTool(exposureIcon, exposureBackIcon);
                    deselectTool(contrastIcon, contrastBackIcon);
                    deselectTool(brightnessIcon, brightnessBackIcon);
                    deselectTool(saturationIcon, saturationBackIcon);
                    deselectTool(hueIcon, hueBackIcon);
                    deselectTool(tempIcon, tempBackIcon);

                    if (adjustPanel.getVisibility() != View.VISIBLE)
                        adjustPanel.setVisibility(View.VISIBLE);

                    exposureActive = true;

                    setupSeekBarRange();

                    adjustSeekBar.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    Logger.logException(e);
                }
            } else if (view == hueLayout) {
                // Returns early on a repeat tap so that hue keeps its current setting.
                if (hueSelected)
                    return;

                resetToolFlags();
                hueSelected = true;

                // Uses the same baking rule, with hue's own value left out of the test.
                if (brightnessValue != 100 || contrastValue != 100 || saturationValue != 100 || exposureValue != 100 || temperatureValue != 255)
                    bakeMainImage(mainBackground);

                try {
                    updateAdCounters();
                    rotateAd();

                    resetAdjustmentFlags();

                    activateTool(hueIcon, hueBackIcon);
                    deselectTool(contrastIcon, contrastBackIcon);
                    deselectTool(brightnessIcon, brightnessBackIcon);
                    deselectTool(saturationIcon, saturationBackIcon);
                    deselectTool(exposureIcon, exposureBackIcon);
                    deselectTool(tempIcon, tempBackIcon);

                    if (adjustPanel.getVisibility() != View.VISIBLE)
                        adjustPanel.setVisibility(View.VISIBLE);

                    hueActive = true;

                    setupSeekBarRange();

                    adjustSeekBar.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    Logger.logException(e);
                }
            } else if (view == tempLayout) {
                // Returns early on a repeat tap so that temperature keeps its current setting.
                if (tempSelected)
                    return;

                // Temperature's own value is left out of this test. Unlike the other tools, this
                // branch does not itself make adjustPanel or the seek bar visible.
                if (brightnessValue != 100 || contrastValue != 100 || exposureValue != 100 || saturationValue != 100 || hueValue != 100)
                    bakeMainImage(mainBackground);

                resetToolFlags();
                tempSelected = true;

                try {
                    updateAdCounters();
                    rotateAd();

                    resetAdjustmentFlags();

                    activateTool(tempIcon, tempBackIcon);
                    deselectTool(contrastIcon, contrastBackIcon);
                    deselectTool(brightnessIcon, brightnessBackIcon);
                    deselectTool(saturationIcon, saturationBackIcon);
                    deselectTool(exposureIcon, exposureBackIcon);
                    deselectTool(hueIcon, hueBackIcon);

                    tempActive = true;

                    setupSeekBarRange();

                } catch (Exception e) {
                    Logger.logException(e);
                }
            } else if (view == undoLayout) {
                try {
                    updateAdCounters();
                    rotateAd();
                    // Both image caches are cleared before a history path is reloaded, so the
                    // loader reads the file on disk.
                    dataHelper.clearMemoryCache();
                    dataHelper.clearDiskCache();

                    // Undo needs at least two entries, because index 0 holds the first fitted
                    // image and is never undone. Example: with [a, b, c] and an empty redo list,
                    // undo moves c into savedImages and loads b.
                    if (imageArray.size() > 1) {
                        savedImages.add(imageArray.remove(imageArray.size() - 1));
                        Logger.log(logTag, "imageArray: " + imageArray.size() + " imageArrayRedo: " + savedImages.size());

                        dataHelper.loadImage(imageArray.get(imageArray.size() - 1),
                                new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {
                                        showProgress(true);
                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                        showProgress(false);
                                        // Only the displayed bitmap changes here. currentBitmap
                                        // and baseBitmap keep their old values until the effect
                                        // panel or another load refreshes them.
                                        mainBackground.setImageBitmap(bitmap);
                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                                        showProgress(false);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {
                                        showProgress(false);
                                    }
                                });
                    } else {
                        undoIcon.setImageResource(R.drawable.ic_undo_disable);
                    }

                    updateUndoRedoButtons();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            } else if (view == redoLayout) {
                try {
                    updateAdCounters();
                    rotateAd();
                    dataHelper.clearMemoryCache();
                    dataHelper.clearDiskCache();

                    // Pops the most recently undone path, hands it back to addImage, and then
                    // shows the last entry of imageArray. Continuing the example, savedImages [c]
                    // after the undo turns imageArray back into [a, b, c].
                    if (savedImages.size() > 0) {
                        addImage(savedImages.remove(savedImages.size() - 1));
                        Logger.log(logTag, "imageArray: " + imageArray.size() + " imageArrayRedo: " + savedImages.size());

                        dataHelper.loadImage(imageArray.get(imageArray.size() - 1),
                                new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {
                                        showProgress(true);
                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                        showProgress(false);
                                        mainBackground.setImageBitmap(bitmap);
                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {

                                    }
                                });
                    } else {
                        redoIcon.setImageResource(R.drawable.ic_redo_disable);
                    }

                    updateUndoRedoButtons();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            } else if (view == resetAdjustmentLayout) {
                // The neutral point is half the maximum: 100 of 200, or 255 of 510. Only when
                // progress is elsewhere is the range reset and the filter cleared. Clearing after
                // setupSeekBarRange also removes the neutral filter that the listener applies
                // during that reset.
                if (adjustSeekBar.getMax() / 2 != adjustSeekBar.getProgress()) {
                    setupSeekBarRange();
                    mainBackground.setColorFilter(null);
                }
            }
        }
    };
    Runnable stopLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            showProgress(false);
        }
    };
    /**
     * The last seek bar position for each adjustment. 100 is neutral on the 0–200 range, and
     * temperature's 255 is neutral on 0–510. The tool branches compare these against neutral to
     * decide whether to bake the image before switching.
     */
    private int brightnessValue = 100;
    private int contrastValue = 100;
    private int exposureValue = 100;
    private int hueValue = 100;
    private int saturationValue = 100;
    private int temperatureValue = 255;
    /**
     * Index of the frame chosen in the frames picker, or -1 when none has been chosen.
     * loadFrameThumbnails marks that frame and applies it.
     */
    private int selectedIndex = 0;
    private ArrayList<String> pathList = new ArrayList<>();
    private ArrayList<Object> objectList = new ArrayList<>();
    ArrayList<String> nameList = new ArrayList<>();
    /**
     * Pending-change flags: each marks an edit that is on screen but not yet written into
     * imageArray. pushImageHistory clears filterApplied and seekBarChanged, and pushFrameHistory
     * also clears frameApplied.
     */
    private boolean filterApplied = false;
    private boolean seekBarChanged = false;
    private boolean frameApplied = false;
    private int historyCount = 0; // names Image_h<n>: never the Image_<size> that Text and StickerEdit write
    private ArrayList<View> viewList = new ArrayList<>();
    /**
     * Set by any visible edit and cleared only by a successful SaveTask. onBackPressed uses it to
     * decide whether to show the save dialog or leave.
     */
    boolean imageModified = false;
    /**
     * Frame image paths returned by the frames picker under "Frame_Array". populateFrames turns
     * each path into a FrameItem, keeping the same order.
     */
    private ArrayList<String> frameArray = new ArrayList<>();
    private int selectedFramePosition = -1;
    private ArrayList<FrameItem> frameItems = new ArrayList<>();
    /**
     * Quality and format passed unchanged to AppUtils.savePicture by SaveTask.
     */
    private int saveQuality = 100;
    private String saveFormat = "jpg";
    private String savedFileName;
    /**
     * Twenty items built by buildFilterList. Position 0 shows the unfiltered image, and position n
     * shows lookup table n−1.
     */
    private ArrayList<EffectItem> filterItems = new ArrayList<>();

    /**
     * Handles ACTION_DASH broadcasts that carry a "sticker_path". That file becomes the newest
     * history entry and is displayed. Because this starts a new branch of history, the redo list
     * is emptied. The receiver is registered in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver stickerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_DASH")) {
                Bundle exHome = intent.getExtras();
                if (exHome != null) {
                    if (exHome.containsKey("sticker_path")) {
                        initHelper();

                        String stickerPath = exHome.getString("sticker_path");
                        Logger.log(logTag, "sticker_path:--NEW " + stickerPath);

                        addImage(stickerPath);
                        savedImages.clear();
                        imageModified = true;
                        Logger.info(logTag, "imageArray ==> " + imageArray.size());

                        dataHelper.displayImage(stickerPath, mainBackground);
                        updateUndoRedoButtons();
                    }
                }
            }
        }
    };

    View.OnTouchListener menuTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            Resources resources;
            int colorId;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    resources = getResources();
                    colorId = R.color.back_bottom_menu_selected;
                    break;
                case MotionEvent.ACTION_UP:
                    resources = getResources();
                    colorId = R.color.back_bottom_menu_unselected;
                    break;
                default:
                    return true;
            }
            view.setBackgroundColor(resources.getColor(colorId));
            return true;
        }
    };


    /**
     * Binds every view, attaches the shared click and seek bar listeners, and sets up the frame
     * and effect grids with five columns each. It finishes by loading imagePath and updating the
     * undo buttons, so onCreate must already have set imagePath and called initHelper.
     */
    private void initViews() {
        saveText = (TextView) findViewById(R.id.tvsave);

        mainFrame = (FrameLayout) findViewById(R.id.layout_main_frame);
        mainBackground = (ImageView) findViewById(R.id.img_main_background);
        canvasView = (RelativeLayout) findViewById(R.id.canvasView);
        frameOverlay = (ImageView) findViewById(R.id.frame);
        colorPanelLayout = (LinearLayout) findViewById(R.id.ll_bottom_view_color);

        resetAdjustmentLayout = (LinearLayout) findViewById(R.id.ll_reset_adjustment);
        resetAdjustmentLayout.setOnClickListener(toolClickListener);
        resetAdjustmentIcon = (ImageView) findViewById(R.id.img_reset_adjustment);
        cropIcon = (ImageView) findViewById(R.id.img_crop);
        cropBackIcon = (ImageView) findViewById(R.id.img_crop_back);
        addPhotoIcon = (ImageView) findViewById(R.id.img_add_photo);
        addPhotoBackIcon = (ImageView) findViewById(R.id.img_add_photo_back);
        emojiIcon = (ImageView) findViewById(R.id.img_emoji);
        emojiBackIcon = (ImageView) findViewById(R.id.img_emoji_back);
        textPlusIcon = (ImageView) findViewById(R.id.img_textplus);
        textPlusBackIcon = (ImageView) findViewById(R.id.img_textplus_back);
        effectIcon = (ImageView) findViewById(R.id.img_effect);
        effectBackIcon = (ImageView) findViewById(R.id.img_effect_back);
        saveIcon = (ImageView) findViewById(R.id.img_save);
        saveBackIcon = (ImageView) findViewById(R.id.img_save_back);

        redoIcon = (ImageView) findViewById(R.id.img_redo);
        redoBackIcon = (ImageView) findViewById(R.id.img_redo_back);
        undoIcon = (ImageView) findViewById(R.id.img_undo);
        resetIcon = (ImageView) findViewById(R.id.img_reset);
        resetBackIcon = (ImageView) findViewById(R.id.img_reset_back);

        undoLayout = (LinearLayout) findViewById(R.id.ll_img_undo);
        resetLayout = (LinearLayout) findViewById(R.id.ll_img_reset);
        redoLayout = (LinearLayout) findViewById(R.id.ll_img_redo);
        saveLayout = (LinearLayout) findViewById(R.id.ll_img_save);
        redoLayout.setOnClickListener(toolClickListener);
        undoLayout.setOnClickListener(toolClickListener);
        resetLayout.setOnClickListener(toolClickListener);
        saveLayout.setOnClickListener(toolClickListener);
        cropLayout = (LinearLayout) findViewById(R.id.ll_img_crop);
        cropLayout.setOnClickListener(toolClickListener);
        addPhotoLayout = (LinearLayout) findViewById(R.id.ll_img_add_photo);
        addPhotoLayout.setOnClickListener(toolClickListener);
        emojiLayout = (LinearLayout) findViewById(R.id.ll_img_emoji);
        emojiLayout.setOnClickListener(toolClickListener);
        textPlusLayout = (LinearLayout) findViewById(R.id.ll_img_textplus);
        textPlusLayout.setOnClickListener(toolClickListener);
        effectLayout = (LinearLayout) findViewById(R.id.ll_img_effect);
        effectLayout.setOnClickListener(toolClickListener);
        /*
            Color module related views
         */
        brightnessLayout = (LinearLayout) findViewById(R.id.ll_img_brightness);
        contrastLayout = (LinearLayout) findViewById(R.id.ll_img_contrast);
        saturationLayout = (LinearLayout) findViewById(R.id.ll_img_saturation);
        exposureLayout = (LinearLayout) findViewById(R.id.ll_img_exposure);
        hueLayout = (LinearLayout) findViewById(R.id.ll_img_hue);
        tempLayout = (LinearLayout) findViewById(R.id.ll_img_temp);

        brightnessIcon = (ImageView) findViewById(R.id.img_brightness);
        contrastIcon = (ImageView) findViewById(R.id.img_contrast);
        saturationIcon = (ImageView) findViewById(R.id.img_saturation);
        exposureIcon = (ImageView) findViewById(R.id.img_exposure);
        hueIcon = (ImageView) findViewById(R.id.img_hue);
        tempIcon = (ImageView) findViewById(R.id.img_temp);

        brightnessBackIcon = (ImageView) findViewById(R.id.img_brightness_back);
        contrastBackIcon = (ImageView) findViewById(R.id.img_contrast_back);
        saturationBackIcon = (ImageView) findViewById(R.id.img_saturation_back);
        exposureBackIcon = (ImageView) findViewById(R.id.img_exposure_back);
        hueBackIcon = (ImageView) findViewById(R.id.img_hue_back);
        tempBackIcon = (ImageView) findViewById(R.id.img_temp_back);

        pixelPanel = (LinearLayout) findViewById(R.id.pixel_hor);
        pixelRecycler = (RecyclerView) findViewById(R.id.pixel_layout);
        pixelAdapter = new PixelAdapter(getActivity2());
        // layoutManager is reassigned for the effects grid further down, so the field ends up
        // holding that one. The pixel grid keeps the instance it was given here.
        layoutManager = new GridLayoutManager(this, 5);
        pixelRecycler.setLayoutManager(layoutManager);
        pixelRecycler.setItemAnimator(new DefaultItemAnimator());
        pixelRecycler.setAdapter(pixelAdapter);

        brightnessLayout.setOnClickListener(toolClickListener);
        contrastLayout.setOnClickListener(toolClickListener);
        saturationLayout.setOnClickListener(toolClickListener);
        exposureLayout.setOnClickListener(toolClickListener);
        hueLayout.setOnClickListener(toolClickListener);
        tempLayout.setOnClickListener(toolClickListener);

        adjustPanel = (LinearLayout) findViewById(R.id.ll_adjustSeekbar);
        adjustSeekBar = (SeekBar) findViewById(R.id.seekbar_adjust);
        adjustSeekBar.setOnSeekBarChangeListener(seekBarListener);

        try {
            int colorId = getResources().getColor(R.color.white);
            // MULTIPLY with white leaves each icon's own colours as they are. activateTool and
            // deselectTool later replace this with SRC_IN tints.
            resetIcon.setColorFilter(colorId, PorterDuff.Mode.MULTIPLY);
            cropIcon.setColorFilter(colorId, PorterDuff.Mode.MULTIPLY);
            addPhotoIcon.setColorFilter(colorId, PorterDuff.Mode.MULTIPLY);
            emojiIcon.setColorFilter(colorId, PorterDuff.Mode.MULTIPLY);
            brightnessIcon.setColorFilter(colorId, PorterDuff.Mode.MULTIPLY);
            contrastIcon.setColorFilter(colorId, PorterDuff.Mode.MULTIPLY);
            saturationIcon.setColorFilter(colorId, PorterDuff.Mode.MULTIPLY);
            exposureIcon.setColorFilter(colorId, PorterDuff.Mode.MULTIPLY);
            hueIcon.setColorFilter(colorId, PorterDuff.Mode.MULTIPLY);
            tempIcon.setColorFilter(colorId, PorterDuff.Mode.MULTIPLY);
            resetAdjustmentIcon.setColorFilter(colorId, PorterDuff.Mode.MULTIPLY);

            textPlusIcon.setColorFilter(colorId, PorterDuff.Mode.MULTIPLY);
            effectIcon.setColorFilter(colorId, PorterDuff.Mode.MULTIPLY);

            saveIcon.setColorFilter(colorId, PorterDuff.Mode.MULTIPLY);
            undoIcon.setColorFilter(colorId, PorterDuff.Mode.MULTIPLY);
            redoIcon.setColorFilter(colorId, PorterDuff.Mode.MULTIPLY);

            mainBackground.setOnTouchListener(null);

        } catch (Exception e) {
            Logger.logException(e);
        }

        // Starts with no adjustment tool active, so seek bar changes do nothing until a tool
        // branch sets one of the flags.
        resetAdjustmentFlags();

        effectsPanel = (LinearLayout) findViewById(R.id.effects_hor);
        effectsRecycler = (RecyclerView) findViewById(R.id.effects_layout);
        effectsAdapter = new EffectAdapter(getActivity2());
        layoutManager = new GridLayoutManager(this, 5);
        effectsRecycler.setLayoutManager(layoutManager);
        effectsRecycler.setItemAnimator(new DefaultItemAnimator());
        effectsRecycler.setAdapter(effectsAdapter);
        // Marks only the tapped filter as selected, refreshes the grid, and renders that filter
        // from baseBitmap in a FilterTask. filterApplied makes the next tool or save capture the
        // filtered image into history.
        effectsAdapter.setOnItemClickListener(new EffectAdapter.EffectItemClickListener() {
            @Override
            public void onItemClick(int position) {
                for (int i = 0; i < filterItems.size(); i++) {
                    filterItems.get(i).selected = false;
                }

                filterItems.get(position).selected = true;
                effectsAdapter.setItems(filterItems);

                imageModified = true;

                new FilterTask(position).execute();

                filterApplied = true;
            }
        });
        // PixelAdapter.defaultViewType is a static index of the currently selected frame. The old
        // item is unmarked, the index moves to the tapped position, and the frame image is then
        // loaded and set as a nine-patch background on frameOverlay. The index must be valid for
        // frameItems, which loadFrameThumbnails fills.
        pixelAdapter.setOnItemClickListener(new PixelAdapter.PixelItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Log.e(logTag, "onItemClick: " + PixelAdapter.defaultViewType + " " + frameItems);

                frameItems.get(PixelAdapter.defaultViewType).selected = false;
                pixelAdapter.notifyItemChanged(PixelAdapter.defaultViewType);
                PixelAdapter.defaultViewType = position;
                frameItems.get(position).selected = true;
                pixelAdapter.notifyItemChanged(position);
                pixelRecycler.smoothScrollToPosition(position);

                dataHelper.loadImage(frameItems.get(position).imageUrl, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        NinePatchDrawable drawable = DrawableUtils.createNinePatch(getResources(), bitmap);
                        frameOverlay.setBackgroundDrawable(drawable);
                        frameOverlay.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }
        });

        loadImageFromPath(imagePath, false);

        // The banner is set up only when a network is available. onActivityResult repeats the same
        // check after returning from the text editor and the image picker.
        if (AppUtils.isNetworkAvailable(getActivity2())) {
            setupBanner(R.id.adLayout);
        }

        updateUndoRedoButtons();
    }

    /**
     * Clears the six repeat-tap guards, so the next adjustment tap is handled even if it is the
     * same tool as before.
     */
    private void resetToolFlags() {
        brightnessSelected = false;
        contrastSelected = false;
        saturationSelected = false;
        exposureSelected = false;
        hueSelected = false;
        tempSelected = false;
    }

    /**
     * Sets the range and midpoint for whichever tool flag is active, and leaves the seek bar
     * untouched when none is. Brightness, contrast, exposure, hue and saturation get max 200 and
     * progress 100; temperature gets max 510 and progress 255.
     */
    private void setupSeekBarRange() {
        if (brightnessActive || contrastActive || exposureActive || hueActive || saturationActive) {
            adjustSeekBar.setMax(200);
            adjustSeekBar.setProgress(100);

        } else if (tempActive) {
            adjustSeekBar.setMax(510);
            adjustSeekBar.setProgress(255);

        }
    }

    /**
     * Toggles the colour adjustment panel. Opening it commits any pending filter or frame edit,
     * closes the other panels, switches the save button to "Done", and starts with brightness
     * selected. Closing it brings back the undo, redo and reset buttons.
     */
    private void toggleAddPhotoPanel() {
        if (filterApplied) {
            pushImageHistory(mainBackground);

        }

        if (frameApplied) {
            pushFrameHistory(mainFrame);

        }
        updateAdCounters();
        rotateAd();

        // hideColorPanel starts a 100 ms fade and sets GONE only when the fade ends. On that path,
        // the check below still sees VISIBLE when the panel was open, so it can tell a closing tap
        // from an opening one.
        hideEffectsPanel();
        hideColorPanel();
        hidePixelPanel();

        if (colorPanelLayout.getVisibility() == View.VISIBLE) {
            hideView(colorPanelLayout);
            hideView(adjustPanel);

            undoLayout.setVisibility(View.VISIBLE);
            redoLayout.setVisibility(View.VISIBLE);
            resetLayout.setVisibility(View.VISIBLE);
            saveText.setText("Save");

            updateResetAdjustmentButton();

            try {
                // Closing resets the tool icon to its white tint and hides its highlight.
                addPhotoIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), PorterDuff.Mode.SRC_IN);
                addPhotoBackIcon.setVisibility(View.GONE);
            } catch (Exception e) {
                Logger.logException(e);
            }

        } else {
            try {
                addPhotoIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.theme_layout), PorterDuff.Mode.SRC_IN);
                addPhotoBackIcon.setVisibility(View.VISIBLE);
                clearToolSelection(effectIcon, effectBackIcon);
                clearToolSelection(cropIcon, cropBackIcon);
                clearToolSelection(textPlusIcon, textPlusBackIcon);
                clearToolSelection(emojiIcon, emojiBackIcon);

                if (adjustPanel.getVisibility() != View.VISIBLE)
                    adjustPanel.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                Logger.logException(e);
            }

            showView(colorPanelLayout);
            showView(adjustPanel);

            undoLayout.setVisibility(View.INVISIBLE);
            redoLayout.setVisibility(View.INVISIBLE);
            resetLayout.setVisibility(View.INVISIBLE);
            saveText.setText("Done");

            try {

                // Brightness becomes the active tool and its 0–200 range is loaded.
                // brightnessSelected stays false here, so a later tap on brightness still runs its
                // branch.
                resetToolFlags();

                resetAdjustmentFlags();

                activateTool(brightnessIcon, brightnessBackIcon);
                deselectTool(contrastIcon, contrastBackIcon);
                deselectTool(saturationIcon, saturationBackIcon);
                deselectTool(exposureIcon, exposureBackIcon);
                deselectTool(hueIcon, hueBackIcon);
                deselectTool(tempIcon, tempBackIcon);

                brightnessActive = true;

                setupSeekBarRange();

                adjustSeekBar.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        updateUndoRedoButtons();


    }

    /**
     * Commits any pending filter or adjustment, then either closes the open frame strip or opens
     * FramesActivity with request code 222 once the interstitial has finished. frameApplied is set
     * straight away, so the next tool or save captures mainFrame, overlay included, through
     * pushFrameHistory.
     */
    private void openFramesPicker() {
        updateAdCounters();
        rotateAd();

        hideEffectsPanel();
        hideColorPanel();
        if (filterApplied) {
            pushImageHistory(mainBackground);

        }

        if (seekBarChanged) {
            pushImageHistory(mainBackground);

        }
        frameApplied = true;

        try {
            // If the frame strip is already open, this tap works as Done: the strip closes, every
            // tool highlight is cleared, and the history buttons come back.
            if (pixelPanel.getVisibility() == View.VISIBLE) {
                hideView(pixelPanel);
                try {
                    clearToolSelection(cropIcon, cropBackIcon);
                    clearToolSelection(effectIcon, effectBackIcon);
                    clearToolSelection(textPlusIcon, textPlusBackIcon);
                    clearToolSelection(emojiIcon, emojiBackIcon);
                    clearToolSelection(addPhotoIcon, addPhotoBackIcon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                undoLayout.setVisibility(View.VISIBLE);
                redoLayout.setVisibility(View.VISIBLE);
                resetLayout.setVisibility(View.VISIBLE);
            } else {
                final Intent intent = new Intent(DashActivity.this, FramesActivity.class);
                processInterstitial(getActivity2(), new AdCallback() {
                    @Override
                    public void onAdFinished() {
                        startActivityForResult(intent, 222);
                    }
                });

            }
            updateUndoRedoButtons();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Highlights the sticker tool, commits every pending edit into history, closes all panels, and
     * opens StickerActivityNew with the newest history path under request code 333. The pushes
     * have to come first because the intent carries only that file path.
     */
    private void openStickerEditor() {
        Log.e(logTag, "****************aaaa----ApplySticker: ");
        emojiIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.theme_layout), PorterDuff.Mode.SRC_IN);
        emojiBackIcon.setVisibility(View.VISIBLE);
        clearToolSelection(cropIcon, cropBackIcon);
        clearToolSelection(addPhotoIcon, addPhotoBackIcon);
        clearToolSelection(effectIcon, effectBackIcon);
        clearToolSelection(textPlusIcon, textPlusBackIcon);
        if (filterApplied) {
            pushImageHistory(mainBackground);

        }

        if (seekBarChanged) {
            pushImageHistory(mainBackground);

        }

        if (frameApplied) {
            pushFrameHistory(mainFrame);

        }

        updateAdCounters();
        rotateAd();
        hidePixelPanel();
        hideEffectsPanel();
        hideColorPanel();
        undoLayout.setVisibility(View.VISIBLE);
        redoLayout.setVisibility(View.VISIBLE);
        resetLayout.setVisibility(View.VISIBLE);
        saveText.setText("Save");

        try {
            if (effectsPanel.getVisibility() == View.VISIBLE)
                hideView(effectsPanel);

            hideBanner(false);

            final Intent intent = new Intent(getActivity2(), StickerActivityNew.class);
            // The last entry of imageArray already includes the pushes above, because each push
            // writes its file and adds the path before returning.
            intent.putExtra(AppConstants.EXTRA_IMAGE_PATH, imageArray.get(imageArray.size() - 1));

            processInterstitial(getActivity2(), new AdCallback() {
                @Override
                public void onAdFinished() {
                    startActivityForResult(intent, 333);
                }
            });

            updateUndoRedoButtons();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Same flow as openStickerEditor, but it opens TextActivity under request code 444. The edited
     * file comes back in onActivityResult as "text_path".
     */
    private void openTextEditor() {
        textPlusIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.theme_layout), PorterDuff.Mode.SRC_IN);
        textPlusBackIcon.setVisibility(View.VISIBLE);
        clearToolSelection(cropIcon, cropBackIcon);
        clearToolSelection(addPhotoIcon, addPhotoBackIcon);
        clearToolSelection(effectIcon, effectBackIcon);
        clearToolSelection(emojiIcon, emojiBackIcon);
        if (filterApplied) {
            pushImageHistory(mainBackground);

        }

        if (seekBarChanged) {
            pushImageHistory(mainBackground);

        }

        if (frameApplied) {
            pushFrameHistory(mainFrame);

        }
        undoLayout.setVisibility(View.VISIBLE);
        redoLayout.setVisibility(View.VISIBLE);
        resetLayout.setVisibility(View.VISIBLE);
        saveText.setText("Save");
        updateAdCounters();
        rotateAd();
        hideEffectsPanel();
        hideColorPanel();
        hidePixelPanel();

        try {
            if (effectsPanel.getVisibility() == View.VISIBLE)
                hideView(effectsPanel);

            hideBanner(false);

            final Intent intent = new Intent(getActivity2(), TextActivity.class);
            Log.e(logTag, "ApplyText:************ " + imageArray.get(imageArray.size() - 1));
            // Passes the newest history path, which the pushes above have just brought up to date.
            intent.putExtra(AppConstants.EXTRA_IMAGE_PATH, imageArray.get(imageArray.size() - 1));
            processInterstitial(getActivity2(), new AdCallback() {
                @Override
                public void onAdFinished() {
                    startActivityForResult(intent, 444);
                }
            });

            updateUndoRedoButtons();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Toggles the filter grid. Opening it loads the newest history image into baseBitmap, so every
     * filter renders from that image. Closing it always captures mainBackground into history,
     * whether or not a filter was picked.
     */
    private void toggleEffectPanel() {
        // filterApplied is not checked here; a pending filter is captured when this panel closes
        // instead.
        if (seekBarChanged) {
            pushImageHistory(mainBackground);

        }

        if (frameApplied) {
            pushFrameHistory(mainFrame);

        }

        try {
            updateAdCounters();
            rotateAd();

            hideColorPanel();
            hidePixelPanel();

            try {
                // The flag is set only after loadFilters returns without an exception; a failure
                // is logged and the list is tried again on the next opening.
                if (!thumbnailsLoaded) {
                    loadFilters();
                    thumbnailsLoaded = true;
                }
            } catch (Exception e) {
                Logger.logException(e);
            }


            if (effectsPanel.getVisibility() == View.VISIBLE) {
                hideView(effectsPanel);

                undoLayout.setVisibility(View.VISIBLE);
                redoLayout.setVisibility(View.VISIBLE);
                resetLayout.setVisibility(View.VISIBLE);
                saveText.setText("Save");

                try {
                    effectIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white), PorterDuff.Mode.SRC_IN);
                    effectBackIcon.setVisibility(View.GONE);

                    pushImageHistory(mainBackground);

                } catch (Exception e) {
                    Logger.logException(e);
                }

            } else {
                try {
                    effectIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.theme_layout), PorterDuff.Mode.SRC_IN);
                    effectBackIcon.setVisibility(View.VISIBLE);
                    clearToolSelection(cropIcon, cropBackIcon);
                    clearToolSelection(addPhotoIcon, addPhotoBackIcon);
                    clearToolSelection(textPlusIcon, textPlusBackIcon);
                    clearToolSelection(emojiIcon, emojiBackIcon);
                } catch (Exception e) {
                    Logger.logException(e);
                }

                // The load is asynchronous, so until it completes, baseBitmap still holds its
                // previous image. A filter tapped in that gap renders from the old source.
                dataHelper.loadImage(imageArray.get(imageArray.size() - 1), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        showProgress(true);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        baseBitmap = bitmap;
                        showProgress(false);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        showProgress(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        showProgress(false);
                    }
                });

                showView(effectsPanel);

                undoLayout.setVisibility(View.INVISIBLE);
                redoLayout.setVisibility(View.INVISIBLE);
                resetLayout.setVisibility(View.INVISIBLE);
                saveText.setText("Done");
            }
            updateUndoRedoButtons();
        } catch (Exception e) {
            Logger.logException(e);

        }

    }

    /**
     * Wraps hideView so that a failure is logged rather than thrown into the calling tool handler.
     */
    private void hideEffectsPanel() {
        try {
            hideView(effectsPanel);

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Same logging wrapper, for the frame strip.
     */
    private void hidePixelPanel() {
        try {
            hideView(pixelPanel);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Hides the colour tool row and the seek bar panel together, since they are always shown and
     * hidden as a pair.
     */
    private void hideColorPanel() {
        try {
            hideView(colorPanelLayout);
            hideView(adjustPanel);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    /**
     * Listens through LocalBroadcastManager for "<package>.UPDATE_ACTION". Only broadcasts sent
     * inside this app process reach UpdateReceiver.
     */
    private void registerUpdateReceiver() {
        try {
            updateReceiver = new UpdateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(getActivity2().getPackageName() + ".UPDATE_ACTION");
            LocalBroadcastManager.getInstance(getActivity2()).registerReceiver(updateReceiver, intentFilter);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null check covers a failed registration. onDestroy calls this after unregistering the
     * sticker receiver.
     */
    private void unregisterUpdateReceiver() {
        try {
            if (updateReceiver != null)
                LocalBroadcastManager.getInstance(getActivity2()).unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Rebuilds frameItems from frameArray, one unselected FrameItem per path in the same order.
     * Positions in the strip therefore match positions in frameArray and selectedFramePosition.
     */
    private void populateFrames() {
        frameItems.clear();
        Log.e(logTag, "addFrames: frames Data:::::" + frameArray);
        for (int i = 0; i < frameArray.size(); i++) {
            frameItems.add(new FrameItem(frameArray.get(i), false));

            Log.e(logTag, "framesData.get(i) ++>" + frameArray.get(i));
        }
    }

    /**
     * Builds the filter list off the main thread, then on the main thread selects item 0 and gives
     * the list to the adapter. doInBackground and onPostExecute only cast and forward. The Void[]
     * cast works because execute(new Void[0]) passes that array itself as the varargs parameter.
     */
    private void loadFilters() {
        new AsyncTask() {
            protected Void runInBackground(Void... params) {
                try {
                    buildFilterList();

                } catch (Exception e) {
                    Logger.logException(e);
                }
                return null;
            }

            protected void onComplete(Void aVoid) {
                super.onPostExecute(aVoid);
                // Item 0 is the unfiltered image, so the grid opens with "no filter" marked.
                if (filterItems.size() > 0) {
                    filterItems.get(0).selected = true;
                }
                effectsAdapter.setItems(filterItems);
                showProgress(false);
            }

            @Override
            protected Object doInBackground(Object[] params) {
                return runInBackground((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                onComplete((Void) result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress(true);
            }

        }.execute(new Void[0]);
    }

    /**
     * Builds frameItems in the background. Back on the main thread, it marks and applies the frame
     * chosen in the picker, then gives the list to the strip's adapter.
     */
    private void loadFrameThumbnails() {
        new AsyncTask() {
            protected Void runInBackground(Void... params) {
                try {
                    populateFrames();
                } catch (Exception e) {
                    Logger.logException(e);
                }
                return null;
            }

            protected void onComplete(Void aVoid) {
                Log.e("b", "clickedpost");
                super.onPostExecute(aVoid);
                // -1 means no frame position has been recorded. Otherwise that frame is marked,
                // scrolled into view, and drawn over the photo as if it had been tapped.
                if (selectedFramePosition != -1) {
                    imageModified = true;
                    Log.e(logTag, "showImageDetails: dash onPostExecute: frame size :" + frameItems.size() + " " + selectedFramePosition);

                    frameItems.get(selectedFramePosition).selected = true;
                    pixelRecycler.smoothScrollToPosition(selectedFramePosition);
                    dataHelper.loadImage(frameItems.get(selectedFramePosition).imageUrl, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            NinePatchDrawable drawable = DrawableUtils.createNinePatch(getResources(), bitmap);
                            frameOverlay.setBackgroundDrawable(drawable);
                            frameOverlay.setVisibility(View.VISIBLE);
                            pixelRecycler.smoothScrollToPosition(selectedFramePosition);
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });

                }
                pixelAdapter.setItems(frameItems);

            }

            @Override
            protected Object doInBackground(Object[] params) {
                return runInBackground((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                onComplete((Void) result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        }.execute(new Void[0]);
    }

    /**
     * Dismisses the dialog if it is showing and then drops the reference, so a second call does
     * nothing.
     */
    private void dismissProgress() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog.cancel();
                progressDialog = null;
            }

        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    /**
     * Always twenty items, named filter_0 to filter_19. FilterTask maps position n > 0 to lookup
     * drawable n−1, so filter_5 renders with lookup4.
     */
    private void buildFilterList() {
        filterItems.clear();
        for (int i = 0; i < 20; i++) {
            filterItems.add(new EffectItem("filter_" + i, false));
        }

    }


    /**
     * A global receiver for "ACTION_DASH". The sticker result arrives through this path rather
     * than through a 333 result branch.
     */
    private void registerStickerReceiver() {
        try {
            registerReceiver(stickerReceiver, new IntentFilter("ACTION_DASH"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterStickerReceiver() {
        try {
            unregisterReceiver(stickerReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether frame assets need copying by comparing the current count of frame entries
     * with the count saved after the last extraction. Example: on a first run the folder is empty,
     * the count is 0 and the missing preference defaults to 0, so the both-zero test starts the
     * copy. After an extraction that saved 12, a later launch that counts 12 again skips it.
     */
    private void prepareFrameStorage() {
        framesPath = AppConstants.STORAGE_PATH + framesFolderName;
        storagePath = AppConstants.STORAGE_PATH;
        framesZipPath = AppConstants.STORAGE_PATH + framesFolderName + ".zip";
        framesDir = new File(framesPath);

        if (!framesDir.exists()) {
            framesDir.mkdirs();
        }
        frameFileCount = countFrameFiles(framesDir);
        storedFrameCount = AppUtils.getIntPref(this, "FRAME_FILE_TOTAL_COUNT", frameFileCount);
        Logger.debug(logTag, "TotalFileCount==>" + frameFileCount);
        if (storedFrameCount != frameFileCount || (frameFileCount == 0 && storedFrameCount == 0)) {
            File file = new File(framesDir + "/stickers");
            // The copy runs only while framesDir has no "stickers" subfolder, even when the counts
            // differ.
            if (!file.exists()) {
                copyAssetFramesAsync();
            }

        }
    }


    /**
     * Chains three steps: onPreExecute tries to delete framesDir, the background step copies the
     * assets, and onPostExecute starts finalizeFramesExtraction. The unzip therefore begins only
     * after the copy has finished.
     */
    private void copyAssetFramesAsync() {
        new AsyncTask() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                framesDir.delete();
            }

            protected Void runInBackground(Void... arg0) {
                try {
                    copyAssetFrames();
                } catch (Exception e) {
                    Logger.logException(e);
                }
                return null;
            }

            protected void updateProgress(String... values) {
                super.onProgressUpdate(values);
            }

            protected void onComplete(Void result) {
                super.onPostExecute(result);
                finalizeFramesExtraction();
            }

            @Override
            protected Object doInBackground(Object[] params) {
                return runInBackground((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                onComplete((Void) result);
            }

            @Override
            protected void onProgressUpdate(Object[] values) {
                updateProgress((String[]) values);
            }
        }.execute(new Void[0]);

    }

    /**
     * Lists the "frames" asset folder and copies each entry to STORAGE_PATH under the same name.
     * finalizeFramesExtraction then reads STORAGE_PATH + "frames.zip", so an asset with that name
     * is the archive it extracts. A failure on one file is logged and the loop moves on to the
     * next.
     */
    private void copyAssetFrames() {
        String[] files = null;
        AssetManager assetManager = this.getAssets();
        try {
            files = assetManager.list("frames");
        } catch (IOException e) {
            Logger.log("tag", e.getMessage());
        }
        for (String filename : files) {
            System.out.println("File name => " + filename);
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open("frames/" + filename);
                Logger.log(logTag, "assets Path : frames/" + filename);
                out = new FileOutputStream(AppConstants.STORAGE_PATH + filename);
                Logger.log(logTag, "Storage Path: " + AppConstants.STORAGE_PATH + filename);
                copyStream(in, out);
                copyStream(in, out);
                in.close();
                in = null;
                out.flush();
                out.close();
                out = null;
            } catch (Exception e) {
                Logger.log(logTag, e.getMessage());
            }

        }
    }

    /**
     * Returns the factor that fits the bitmap's width to the screen width minus mainBackground's
     * side margins. Example: a 1080 px screen with 20 px margins on each side gives 1040, and a
     * 2080 px wide bitmap gives scale 0.5.
     */
    private float getScaleForBitmap(Bitmap bitmap) {
        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainBackground.getLayoutParams();
        int margins = params.leftMargin + params.rightMargin;
        int targetWidth = screenWidth - margins;
        float scale = ((float) targetWidth) / bitmap.getWidth();
        return scale;
    }


    /**
     * Copies in 1 KB chunks until read returns -1. Neither stream is closed here; the caller owns
     * closing them.
     */
    private void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Removes imagePath from both caches, so a file rewritten at the same path is decoded again,
     * then loads it. The bitmap goes through setCurrentBitmap, which fits it and records it in
     * history through SaveBitmapTask. When sampleAndCenterCrop is true, it is first scaled to the
     * available screen width by getScaleForBitmap.
     */
    private void loadImageFromPath(String imagePath, final boolean sampleAndCenterCrop) {
        Logger.log(logTag, "file_path:" + imagePath);
        MemoryCacheUtils.removeFromCache(imagePath, dataHelper.getMemoryCache());
        DiskCacheUtils.removeFromCache(imagePath, dataHelper.getDiskCache());

        dataHelper.loadImage(imagePath,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        Logger.log(logTag, "onLoadingStarted");
                        showProgress(true);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        Logger.log(logTag, "Image Loaded");
                        if (sampleAndCenterCrop) {
                            float scale = getScaleForBitmap(bitmap);
                            Bitmap scaledBitmap = scaleBitmap(bitmap, scale);
                            setCurrentBitmap(scaledBitmap);
                        } else {
                            setCurrentBitmap(bitmap);
                        }
                        showProgress(false);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                        Logger.log(logTag, "onLoadingFailed");
                        showProgress(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                        Logger.log(logTag, "onLoadingCancelled");
                        showProgress(false);
                    }
                });
    }

    /**
     * Shows a bottom-aligned confirmation dialog. Its save button rolls the whole history back to
     * the first image; the close and exit buttons only dismiss it.
     */
    private void showResetDialog() {
        final Dialog dialog = new Dialog(AppUtils.getDialogTheme(getActivity2()), R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams wmLp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            wmLp.copyFrom(window.getAttributes());
            wmLp.gravity = Gravity.BOTTOM;

            window.setAttributes(wmLp);
            LayoutInflater inflater = getLayoutInflater();
            View dialoglayout = inflater.inflate(R.layout.dialog_reset_change, null);
            TextView text = (TextView) dialoglayout.findViewById(R.id.tvTitleText);
            text.setTypeface(AppUtils.loadRobotoMedium(getActivity2()));

            ImageView closeButton = (ImageView) dialoglayout.findViewById(R.id.iv_close_dialog);
            TextView save = (TextView) dialoglayout.findViewById(R.id.txt_save);
            TextView exit = (TextView) dialoglayout.findViewById(R.id.txt_exit);

            dialog.setContentView(dialoglayout);
            dialog.show();

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateAdCounters();
                    rotateAd();
                    dialog.dismiss();
                }
            });
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateAdCounters();
                    rotateAd();

                    // imageArray[0] is the first fitted image, written by SaveBitmapTask after the
                    // initial load, so resetting shows exactly that image.
                    dataHelper.displayImage(imageArray.get(0), mainBackground);

                    // keep only the original image
                    imageArray.subList(1, imageArray.size()).clear();
                    savedImages.clear();
                    savedImages = new ArrayList<>();

                    // The frame overlay is hidden, because any frame the user kept has been baked
                    // into history entries that are now gone.
                    frameOverlay.setVisibility(View.GONE);

                    // The buttons are disabled directly here. updateUndoRedoButtons would give the
                    // same result, since one entry and an empty redo list disable undo, redo and
                    // reset.
                    undoIcon.setImageResource(R.drawable.ic_undo_disable);
                    undoLayout.setOnClickListener(null);

                    redoIcon.setImageResource(R.drawable.ic_redo_disable);
                    redoLayout.setOnClickListener(null);

                    resetIcon.setImageResource(R.drawable.ic_reset_disable);
                    resetLayout.setOnClickListener(null);

                    dialog.dismiss();
                }
            });
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateAdCounters();
                    rotateAd();
                    dialog.dismiss();
                }
            });

        }
    }

    /**
     * Ignores null. Otherwise it marks the image as modified, makes the bitmap both the current
     * image and the filter base, shows it, and calls fitMainImage. That resizes mainFrame and
     * saves a letterboxed copy into history.
     */
    private void setCurrentBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            imageModified = true;
            currentBitmap = bitmap;
            baseBitmap = currentBitmap;
            mainBackground.setImageBitmap(currentBitmap);
            fitMainImage(mainBackground);
        }
    }

    /**
     * Has the same effect as deselectTool: a white SRC_IN tint and the highlight hidden.
     */
    private void clearToolSelection(ImageView iconView, ImageView backView) {
        iconView.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), PorterDuff.Mode.SRC_IN);
        backView.setVisibility(View.GONE);
    }


    /**
     * Dispatches on request code: 444 brings back the text editor's image, 292 a picked image URI,
     * and 222 the frames picker's list and position. Any other code, including a cancelled result,
     * only hides progress.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        showProgress(false);
        Logger.log(logTag, "requestCode: " + requestCode);
        Logger.log(logTag, "resultCode : " + resultCode);

        if (requestCode == 444) {
            if (AppUtils.isNetworkAvailable(getActivity2())) {
                setupBanner(R.id.adLayout);
            }
            if ((resultCode == Activity.RESULT_OK)
                    && (data != null)
                    && (data.getExtras() != null)
                    && (data.getExtras().containsKey("text_path"))) {

                String path = data.getStringExtra("text_path");
                // An empty or null path is ignored. A valid one becomes the newest history entry,
                // and the redo list is cleared because the history has branched.
                if (path != null && path.length() != 0) {
                    try {
                        dataHelper.clearDiskCache();
                        dataHelper.clearMemoryCache();
                        addImage(path);
                        savedImages.clear();
                        Logger.info(logTag, "imageArray ==> " + imageArray.size());

                        dataHelper.loadImage(path,
                                new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {
                                        showProgress(true);
                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                        mainBackground.setImageBitmap(bitmap);
                                        imageModified = true;
                                        showProgress(false);
                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                                        showProgress(false);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {
                                        showProgress(false);
                                    }
                                });

                        updateUndoRedoButtons();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            }

        } else if (requestCode == 292) {
            if (AppUtils.isNetworkAvailable(getActivity2())) {
                setupBanner(R.id.adLayout);
            }

            if (resultCode != Activity.RESULT_OK) {
                return;
            }

            updateAdCounters();
            rotateAd();

            if ((data != null) && (data.getData() != null)) {
                Uri tmp_fileUri = data.getData();
                Logger.log(logTag, "tmp_fileUri : " + tmp_fileUri.getPath());
                String selectedImagePath = FileUtils.getPathFromUri(getActivity2(), tmp_fileUri);
                if (selectedImagePath != null && selectedImagePath.length() != 0) {
                    Logger.log(logTag, "selectedImagePath : " + selectedImagePath);
                    selectedFile = new File(selectedImagePath);
                    Logger.log(logTag, "fileUri : " + selectedFile.getAbsolutePath());
                }
            }

            // Loads the chosen file when it exists on disk; otherwise it shows a "picture not
            // found" message.
            if (selectedFile != null && selectedFile.exists()) {
                imagePath = selectedFile.getAbsolutePath();
                Logger.log(logTag, "file_path::" + imagePath);

                loadImageFromPath(imagePath, false);
            } else {
                messageHelper.showMessage(getActivity2(), getString(R.string.Picture_not_exist_in_memory_card));
            }
            updateUndoRedoButtons();
        } else if (requestCode == 222) {
            if (resultCode == Activity.RESULT_OK) {
                if ((data != null)
                        && (data.getExtras() != null)
                        && (data.getExtras().containsKey("Frame_Array"))) {
                    frameArray.clear();
                    frameArray = data.getStringArrayListExtra("Frame_Array");
                    Log.e(logTag, "showImageDetails: dash----------- " + frameArray.size());

                    Logger.info(logTag, "framesData Size==> " + frameArray.size());

                    if (frameArray != null && !frameArray.isEmpty()) {
                        try {
                            // Frame_Position is copied into the static
                            // PixelAdapter.defaultViewType before the list is built. The adapter
                            // and the strip's click handler then agree on which item starts
                            // selected.
                            selectedFramePosition = data.getExtras().getInt("Frame_Position");
                            PixelAdapter.defaultViewType = selectedFramePosition;
                            Logger.info(logTag, "Selected Pos==> " + selectedFramePosition);
                            loadFrameThumbnails();

                            showView(pixelPanel);
                            try {
                                cropIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.theme_layout), PorterDuff.Mode.SRC_IN);
                                cropBackIcon.setVisibility(View.VISIBLE);
                                clearToolSelection(effectIcon, effectBackIcon);
                                clearToolSelection(textPlusIcon, textPlusBackIcon);
                                clearToolSelection(emojiIcon, emojiBackIcon);
                                clearToolSelection(addPhotoIcon, addPhotoBackIcon);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // While the frame strip is open, the history buttons are hidden; the
                            // next crop tap or back press closes the strip and brings them back.
                            undoLayout.setVisibility(View.INVISIBLE);
                            redoLayout.setVisibility(View.INVISIBLE);
                            resetLayout.setVisibility(View.INVISIBLE);

                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    }
                }
                updateUndoRedoButtons();
            }
        }
    }

    /**
     * Back first closes whichever panel is open and restores the toolbar. With no panel open, it
     * offers the save dialog if there are unsaved edits, otherwise it closes the save/share
     * overlay if that is showing, and otherwise it finishes.
     */
    @Override
    public void onBackPressed() {
        updateAdCounters();
        rotateAd();

        undoLayout.setVisibility(View.VISIBLE);
        redoLayout.setVisibility(View.VISIBLE);
        resetLayout.setVisibility(View.VISIBLE);
        // The label goes back to "Save" even when the tap ends in a dialog or a finish, because
        // "Done" is only valid while a panel is open.
        saveText.setText("Save");

        if (effectsPanel.getVisibility() == View.VISIBLE) {
            hideView(effectsPanel);
        } else if (pixelPanel.getVisibility() == View.VISIBLE) {
            hideView(pixelPanel);
        } else if (colorPanelLayout.getVisibility() == View.VISIBLE) {
            hideView(colorPanelLayout);
            hideView(adjustPanel);
        } else {
            if (imageModified) {
                showSaveDialog();
            } else {
                if (saveShareLayout.getVisibility() == View.VISIBLE) {
                    saveShareLayout.setVisibility(View.GONE);
                    animateView(false, R.anim.fadeout, saveShareLayout);
                } else {
                    getActivity2().finish();
                }
            }
            return;
        }

        showProgress(false);
        updateUndoRedoButtons();

    }

    /**
     * Order matters: the layout and save overlay are bound first, the intent's "image_uri" is
     * read, history is cleared, initHelper prepares dataHelper, the GPU filter objects are built,
     * frame storage is checked, and initViews starts the first image load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash);
        saveShareLayout = (LinearLayout) findViewById(R.id.lnsaveshare);
        registerStickerReceiver();
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("image_uri")) {
            imagePath = getIntent().getExtras().getString("image_uri");
            Logger.info(logTag, "file_path==> " + imagePath);

            if (!imagePath.startsWith("file://")) {
                imagePath = "file://" + imagePath;
            }
        } else {
            finish();
        }

        // History starts empty. The first entry is written by SaveBitmapTask once the image has
        // loaded and been fitted.
        imageArray.clear();
        savedImages.clear();

        initHelper();

        dataHelper.clearMemoryCache();
        dataHelper.clearDiskCache();

        registerUpdateReceiver();

        lookupFilter = new jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter();

        gpuImage = new GPUImage(getActivity2());

        // Runs before initViews. The asset copy it may start goes on in the background while the
        // views are set up.
        prepareFrameStorage();

        initViews();
    }

    /**
     * Unregisters both receivers, clears the temp folder through AppUtils, and drops the banner
     * before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        try {
            unregisterStickerReceiver();
            AppUtils.clearTempFolder();
            hideBanner(true);
            unregisterUpdateReceiver();
        } catch (Exception e) {
            Logger.logException(e);
        }
        super.onDestroy();
    }

    /**
     * Returning from the sticker or text editor clears the highlight that openStickerEditor and
     * openTextEditor set before they launched.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.log(logTag, "onResume");
        clearToolSelection(textPlusIcon, textPlusBackIcon);
        clearToolSelection(emojiIcon, emojiBackIcon);
    }

    /**
     * Renders mainFrame to an image file. The two flags decide what follows: shareAfterSave
     * finishes the activity after an interstitial, while finishAfterSave alone opens the
     * save/share overlay.
     */
    private class SaveTask extends AsyncTask {
        final boolean finishAfterSave;
        final boolean shareAfterSave;

        public SaveTask(boolean finishAfterSave, boolean shareAfterSave) {
            this.finishAfterSave = finishAfterSave;
            this.shareAfterSave = shareAfterSave;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        /**
         * Renders params[0] through AppUtils.getLayoutBitmap and saves it under a name ending in
         * the current time in whole seconds. It returns the saved path, or null when rendering
         * gives no bitmap or an exception is reported.
         */
        protected String runInBackground(FrameLayout... params) {
            try {
                savedFileName = "Photo pe Hindi Shayari Likhe_" + (System.currentTimeMillis() / 1000L);
                Bitmap previewBitmap = AppUtils.getLayoutBitmap(params[0]);
                if (previewBitmap != null) {
                    String result = AppUtils.savePicture(getActivity2(), previewBitmap, savedFileName, saveQuality, saveFormat);
                    return result;
                }
            } catch (Exception e) {
                Logger.reportException(getActivity2(), "SaveFilesTask", e);
            }
            return null;
        }

        protected void onComplete(String savedPath) {
            super.onPostExecute(savedPath);

            Log.e(logTag, "onPostExecute: result" + savedPath);

            try {
                showProgress(false);
                if (savedPath != null && savedPath.length() != 0) {
                    imageModified = false;
                    addImage("file://" + savedPath);
                    // shareAfterSave is checked first, so the save dialog's path (true, true)
                    // always finishes the activity rather than showing the overlay.
                    if (shareAfterSave) {
                        processInterstitial(getActivity2(), new AdCallback() {
                            @Override
                            public void onAdFinished() {
                                getActivity2().finish();
                            }
                        });
                    } else if (finishAfterSave) {
                        showImageOverlay(getActivity2(), savedPath);
                    }
                }
            } catch (Exception e) {
                // Any exception while handling the result shows a short "failed to save" toast and
                // is logged.
                Toast.makeText(getActivity2(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();

                Logger.logException(e);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runInBackground((FrameLayout[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onComplete((String) result);
        }

    }


    /**
     * Writes a bitmap as temp image "h<n>", adds its path to history, and shows that entry.
     * fitMainImage is the only caller, so each freshly loaded and fitted image is recorded this
     * way.
     */
    private class SaveBitmapTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        protected String runInBackground(Bitmap... params) {
            try {
                // historyCount is shared with the two push methods and goes up by one for every
                // capture, giving h0, h1, and so on.
                String file_name = "h" + historyCount++;
                if (params[0] != null) {
                    Logger.log(logTag, "file_name --> " + file_name);
                    String result = AppUtils.saveTempImage(getActivity2(), params[0], file_name);
                    return result;
                }
            } catch (Exception e) {
                Logger.reportException(getActivity2(), "SaveFilesTask", e);
            }
            return null;
        }

        protected void onComplete(String result) {
            super.onPostExecute(result);

            showProgress(false);
            addImage(result);
            Logger.info(logTag, "imageArrayU ==> " + imageArray.size());


            Log.e(logTag, "****************aaaa---- onPostExecute: ");
            dataHelper.displayImage(imageArray.get(imageArray.size() - 1), mainBackground);

            showProgress(false);

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runInBackground((Bitmap[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onComplete((String) result);
        }

    }

    /**
     * Shows the bottom-aligned dialog used when leaving with unsaved edits. Save starts
     * SaveTask(true, true), which finishes after saving; exit restarts from SplashActivity; close
     * only dismisses.
     */
    public void showSaveDialog() {
        final Dialog dialog = new Dialog(AppUtils.getDialogTheme(getActivity2()), R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams wmLp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            wmLp.copyFrom(window.getAttributes());
            wmLp.gravity = Gravity.BOTTOM;

            window.setAttributes(wmLp);
            LayoutInflater inflater = getLayoutInflater();
            View dialoglayout = inflater.inflate(R.layout.dialog_save_change, null);
            TextView text = (TextView) dialoglayout.findViewById(R.id.tvTitleText);
            text.setTypeface(AppUtils.loadRobotoMedium(getActivity2()));

            ImageView closeButton = (ImageView) dialoglayout.findViewById(R.id.iv_close_dialog);
            TextView save = (TextView) dialoglayout.findViewById(R.id.txt_save);
            TextView exit = (TextView) dialoglayout.findViewById(R.id.txt_exit);

            dialog.setContentView(dialoglayout);
            dialog.show();

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateAdCounters();
                    rotateAd();
                    dialog.dismiss();
                }
            });
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateAdCounters();
                    rotateAd();
                    // Adds one to the save_image_count preference before the task starts, counting
                    // from 0 when the preference is missing.
                    AppUtils.putIntPref(getActivity2(), "save_image_count", AppUtils.getIntPref(getActivity2(), "save_image_count", 0) + 1);
                    dialog.dismiss();
                    new SaveTask(true, true).execute(new FrameLayout[]{mainFrame});
                }
            });
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateAdCounters();
                    rotateAd();
                    dialog.dismiss();
                    final Intent i = new Intent(DashActivity.this, SplashActivity.class);
                    // CLEAR_TASK together with NEW_TASK starts SplashActivity in a fresh task,
                    // removing this screen and everything below it.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    processInterstitial(getActivity2(), new AdCallback() {
                        @Override
                        public void onAdFinished() {
                            startActivity(i);
                            getActivity2().finish();
                        }
                    });
                }
            });

        }
    }

    /**
     * Resizes mainFrame to the fitted image size and centres it, so the frame overlay and a saved
     * render match the photo's bounds.
     */
    public void setMainFrameSize(int width, int height) {
        FrameLayout.LayoutParams newParam = new FrameLayout.LayoutParams(width, height);
        newParam.gravity = Gravity.CENTER;
        mainFrame.setLayoutParams(newParam);
    }

    /**
     * Walks the folder recursively, adding each subfolder and each ".data" file to frameFiles, and
     * returns the list's total size. Example: a folder holding sub/ with a.data, b.data and c.png
     * counts 3. Because the list is a field, repeated calls add up unless it is cleared first.
     */
    public int countFrameFiles(File file) {

        File list[] = file.listFiles();
        if (list != null && list.length > 0) {
            for (int i = 0; i < list.length; i++) {
                if (list[i].isDirectory()) {
                    frameFiles.add(list[i]);
                    countFrameFiles(list[i]);
                } else if (list[i].getName().endsWith(".data")) {
                    frameFiles.add(list[i]);
                }
            }

        }
        return frameFiles.size();
    }

    /**
     * Scales both sides by the same factor and truncates to whole pixels. Example: 1001×600 at 0.5
     * becomes 500×300. Filtering is on for a smoother result.
     */
    public Bitmap scaleBitmap(Bitmap bm, float scale) {
        int height = (int) (bm.getHeight() * scale);
        int width = (int) (bm.getWidth() * scale);
        return Bitmap.createScaledBitmap(bm, width, height, true);
    }

    /**
     * Scales the bitmap to fit within MaxWidth×MaxHeight, keeping its aspect ratio, and centres it
     * on a black canvas of exactly that size.
     */
    public Bitmap fitBitmap(Bitmap aBitmap, int MaxWidth, int MaxHeight) {
        Logger.debug(logTag, "MaxWidth and MaxHeight are " + MaxWidth + "--" + MaxHeight);
        // Non-positive bounds or a null bitmap return the input unchanged, without any canvas.
        if ((MaxWidth > 0) && (MaxHeight > 0) && (aBitmap != null)) {
            int Width = aBitmap.getWidth(); //current width of bitmap image
            int Height = aBitmap.getHeight(); //current height of bitmap image

            float WidthFactor = (float) MaxWidth / (float) Width;
            float HeightFactor = (float) MaxHeight / (float) Height;

            // scale by the width factor first
            int targetWidth = (int) Math.floor(Width * WidthFactor);
            int targetHeight = (int) Math.floor(WidthFactor * Height);

            // fall back to the height factor when the result does not fit
            if ((targetWidth > MaxWidth) || (targetHeight > MaxHeight)) {
                targetWidth = (int) Math.floor(Width * HeightFactor);
                targetHeight = (int) Math.floor(Height * HeightFactor);
            }

            // Filtering is on, so the downscaled image is smoothed rather than sampled pixel by
            // pixel.
            Bitmap bitmapImage = Bitmap.createScaledBitmap(aBitmap, targetWidth, targetHeight, true);

            //create a mutable empty bitmap
            Bitmap mutableBitmap = Bitmap.createBitmap(MaxWidth, MaxHeight, Bitmap.Config.ARGB_8888);

            Canvas mutableBitmapCanvas = new Canvas(mutableBitmap);

            Paint backgroundPaint = new Paint();
            backgroundPaint.setColor(Color.BLACK);
            backgroundPaint.setStyle(Paint.Style.FILL);

            //apply an opaque background to the bitmap
            mutableBitmapCanvas.drawRect(0, 0, mutableBitmapCanvas.getWidth(), mutableBitmapCanvas.getHeight(), backgroundPaint);

            // Comparing aspect ratios shows which axis has room to spare. Example: 400×300 into
            // 200×200 scales to 200×150, and ratio 1.33 ≥ 1.0, so it is drawn at left 0, top 25.
            float diffWhWidth = (float) targetWidth / (float) targetHeight;
            float diffWhHeight = (float) MaxWidth / (float) MaxHeight;
            float leftPos;
            float topPos;

            if (diffWhWidth >= diffWhHeight) {
                // wider than the target: centre vertically
                leftPos = 0;
                topPos = (MaxHeight - targetHeight) / 2.0f;
            } else {
                // narrower than the target: centre horizontally
                leftPos = (MaxWidth - targetWidth) / 2.0f;
                topPos = 0;
            }

            mutableBitmapCanvas.drawBitmap(bitmapImage, leftPos, topPos, null);
            return mutableBitmap;
        }

        return aBitmap;
    }

    /**
     * Captures mainBackground, colour filter state included as AppUtils.getViewBitmap renders it,
     * into temp image "h<n>" and adds the path to history. The redo list is cleared, the new entry
     * is shown, and the live filter is removed. The pending-edit flags are cleared first, so later
     * checks in the same handler do not capture the same edit again.
     */
    public void pushImageHistory(ImageView mImageView) {
        filterApplied = false;
        seekBarChanged = false;
        final Bitmap bitmap = AppUtils.getViewBitmap(mImageView);

        // The file is written on the calling thread, so the path is in imageArray before this
        // method returns. The editors rely on that when they read the last entry.
        final String filePath = AppUtils.saveTempImage(getActivity2(), bitmap, "h" + historyCount++);
        addImage(filePath);
        savedImages.clear();

        // When called on the main thread, runOnUiThread runs the block at once. The display and
        // filter reset happen before the caller continues.
        runOnUiThread(new Runnable() {
            public void run() {

                dataHelper.displayImage(imageArray.get(imageArray.size() - 1), mainBackground);
                mainBackground.setColorFilter(null);

                if (frameApplied) {
                    frameOverlay.setVisibility(View.GONE);
                }
            }
        });
        Logger.info(logTag, "ImageArrayUndo Size ==> " + String.valueOf(imageArray.size()));
    }

    /**
     * Like pushImageHistory, but it renders the whole mainFrame, so the frame overlay is baked
     * into the saved image. The overlay is then hidden and frameApplied cleared. On the main
     * thread this happens before the method returns.
     */
    public void pushFrameHistory(FrameLayout layoutView) {
        filterApplied = false;
        seekBarChanged = false;
        Bitmap bitmap = AppUtils.getLayoutBitmap(layoutView);
        final String filePath = AppUtils.saveTempImage(getActivity2(), bitmap, "h" + historyCount++);
        addImage(filePath);
        savedImages.clear();
        runOnUiThread(new Runnable() {
            public void run() {
                dataHelper.displayImage(imageArray.get(imageArray.size() - 1), mainBackground);
                mainBackground.setColorFilter(null);
                if (frameApplied) {
                    frameOverlay.setVisibility(View.GONE);
                }
                frameApplied = false;
            }
        });
        Logger.info(logTag, "ImageArrayUndo Size ==> " + String.valueOf(imageArray.size()));
    }


    /**
     * Bakes the current colour filter into the image: the view's rendering, as returned by
     * AppUtils.getViewBitmap, becomes the new bitmap and the filter is removed. The look stays the
     * same while the filter slot is freed for the next tool. It does nothing for any view other
     * than mainBackground.
     */
    public void bakeMainImage(ImageView view) {

        if (view == mainBackground) {
            Bitmap viewResult = AppUtils.getViewBitmap(mainBackground);
            view.setColorFilter(null);
            view.setImageBitmap(viewResult);
        }
    }


    /**
     * Marks a tool as selected by tinting its icon in the theme colour and showing its highlight
     * background.
     */
    public void activateTool(ImageView iconView, ImageView backView) {
        iconView.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.theme_layout), PorterDuff.Mode.SRC_IN);
        backView.setVisibility(View.VISIBLE);
    }

    /**
     * Extracts every entry of the archive at source under destination, creating parent folders as
     * needed and copying in 2 KB chunks. Any exception is logged and ends the extraction, so
     * entries after the failing one are not written.
     */
    public void unzipFile(String source, String destination) {
        try {
            File path = new File(source);
            ZipFile zipFile = new ZipFile(path);
            new File(destination).mkdir();
            Enumeration<? extends ZipEntry> entries = zipFile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();

                // skip entries that resolve outside the archive path
                if (!new File(path, entry.getName()).getCanonicalPath().startsWith(String.valueOf(path))) {
                    continue;
                }

                File destinationPath = new File(destination, entryName);

                // Parent folders are created for directory entries too, so nested paths exist
                // before their files are written.
                destinationPath.getParentFile().mkdirs();

                if (!entry.isDirectory()) {
                    BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry));

                    int currentByte;

                    // buffer for writing file
                    byte data[] = new byte[2048];

                    FileOutputStream fos = new FileOutputStream(destinationPath);
                    BufferedOutputStream dest = new BufferedOutputStream(fos,
                            2048);

                    while ((currentByte = bis.read(data, 0, 2048)) != -1) {
                        dest.write(data, 0, currentByte);
                    }

                    dest.flush();
                    dest.close();
                    bis.close();
                }
            }
            zipFile.close();

        } catch (Exception e) {
            Logger.log(logTag, "ERROR: " + e.getMessage());
        }
    }

    /**
     * Sets the target's visibility when the animation starts rather than when it ends. A fade-out
     * therefore runs on a view that is already GONE.
     */
    public void animateView(final boolean status, int animationResource, final View target) {
        Animation animation = AnimationUtils.loadAnimation(this, animationResource);
        target.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                target.setVisibility(status ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Clears a tool's selection: the icon gets a white SRC_IN tint and its highlight is hidden.
     */
    public void deselectTool(ImageView iconView, ImageView backView) {
        iconView.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), PorterDuff.Mode.SRC_IN);
        backView.setVisibility(View.GONE);
    }


    /**
     * Scales the image to fit the view's measured size, keeping its aspect ratio. It then resizes
     * mainFrame to match, letterboxes currentBitmap to that size, and saves it into history.
     * Example: a 1000×800 view and a 2000×1000 image give heightScale 0.8 and widthScale 0.5, so
     * the width-limited branch yields 1000×500.
     */
    public void fitMainImage(ImageView source) {
        int MaxHeight = source.getMeasuredHeight();
        int MaxWidth = source.getMeasuredWidth();

        int Original_height = source.getDrawable().getIntrinsicHeight();
        int Original_width = source.getDrawable().getIntrinsicWidth();

        float heightScale = (float) MaxHeight / (float) Original_height;
        float widthScale = (float) MaxWidth / (float) Original_width;

        int targetWidth = 0, targetHeight = 0;

        if (heightScale <= widthScale) {
            targetHeight = MaxHeight;
            targetWidth = (targetHeight * Original_width) / Original_height;
        } else {
            targetWidth = MaxWidth;
            targetHeight = (targetWidth * Original_height) / Original_width;
        }

        Logger.log(logTag, "New Width => " + targetWidth + " Height => " + targetHeight);

        setMainFrameSize(targetWidth, targetHeight);
        // The letterboxed copy, exactly the size of mainFrame, is what SaveBitmapTask records.
        currentBitmap = fitBitmap(currentBitmap, targetWidth, targetHeight);
        new SaveBitmapTask().execute(new Bitmap[]{currentBitmap});
    }

    /**
     * Opens the full-screen save/share overlay showing the saved file, after clearing the image
     * caches so the new file is read. Its three controls share the file, return to editing with
     * the newest history image, or go back to SplashActivity after an interstitial.
     */
    public void showImageOverlay(final Activity activity, final String fullImagePath) {
        try {
            dismissProgress();

            saveShareLayout.setVisibility(View.VISIBLE);
            animateView(true, R.anim.fadein, saveShareLayout);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

            dataHelper.clearDiskCache();
            dataHelper.clearMemoryCache();

            ImageView mImageView = (ImageView) findViewById(R.id.crop_photo);
            if (fullImagePath.startsWith("file://")) {
                MemoryCacheUtils.removeFromCache("file://" + fullImagePath, dataHelper.getMemoryCache());
                DiskCacheUtils.removeFromCache("file://" + fullImagePath, dataHelper.getDiskCache());
                dataHelper.displayImage("file://" + fullImagePath, mImageView);

            } else {
                MemoryCacheUtils.removeFromCache("file://" + fullImagePath, dataHelper.getMemoryCache());
                DiskCacheUtils.removeFromCache("file://" + fullImagePath, dataHelper.getDiskCache());
                dataHelper.displayImage("file://" + fullImagePath, mImageView);
            }

            TextView goDash = (TextView) findViewById(R.id.tvgoDash);

            ((ImageView) findViewById(R.id.iv_close_dialog_ss)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This icon shares the saved file through AdConfig.shareImage with empty text.
                    AdConfig.shareImage(activity, fullImagePath, "");

                }


            });

            ((ImageView) findViewById(R.id.iv_back_dialog_ss)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returning to editing reloads the newest history entry and makes it the
                    // current image and the filter base before the overlay fades out.
                    dataHelper.loadImage(imageArray.get(imageArray.size() - 1),
                            new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {
                                    showProgress(true);
                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                    mainBackground.setImageBitmap(bitmap);
                                    currentBitmap = bitmap;
                                    baseBitmap = bitmap;
                                    showProgress(false);
                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {
                                    showProgress(false);
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {
                                    showProgress(false);
                                }
                            });
                    saveShareLayout.setVisibility(View.GONE);

                    animateView(false, R.anim.fadeout, saveShareLayout);

                }


            });
            // Opens SplashActivity only after the interstitial callback, then finishes this
            // screen. No task flags are set here.
            goDash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Intent i = new Intent(DashActivity.this, SplashActivity.class);
                    processInterstitial(getActivity2(), new AdCallback() {
                        @Override
                        public void onAdFinished() {
                            startActivity(i);
                            getActivity2().finish();
                        }
                    });

                }
            });

        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    /**
     * Unzips frames.zip into STORAGE_PATH in the background. Then it counts the frames folder from
     * an empty list and saves that count, so prepareFrameStorage can skip the copy on later
     * launches. Finally it removes the archive.
     */
    public void finalizeFramesExtraction() {
        new AsyncTask() {
            protected Void runInBackground(Void... arg0) {
                try {
                    unzipFile(framesZipPath, storagePath);
                } catch (Exception e) {
                    Logger.logException(e);
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            protected void onComplete(Void result) {
                super.onPostExecute(result);
                // Cleared first, because countFrameFiles adds to this list and would otherwise
                // include the count made in prepareFrameStorage.
                frameFiles.clear();
                AppUtils.putIntPref(getActivity2(), "FRAME_FILE_TOTAL_COUNT", countFrameFiles(framesDir));

                // Deletion is tried on the plain path, then on the canonical path, and finally
                // through Context.deleteFile, which looks the name up in the app's private files
                // directory.
                File file = new File(framesZipPath);
                file.delete();
                if (file.exists()) {
                    try {
                        file.getCanonicalFile().delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (file.exists()) {
                        getApplicationContext().deleteFile(file.getName());
                    }
                }
            }

            protected void updateProgress(String... values) {

            }

            @Override
            protected Object doInBackground(Object[] params) {
                return runInBackground((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                onComplete((Void) result);
            }

            @Override
            protected void onProgressUpdate(Object[] values) {
                updateProgress((String[]) values);
            }
        }.execute(new Void[0]);
    }


    /**
     * Enables undo when history has more than the base entry, redo when any undone path is
     * waiting, and reset when either holds. Example: imageArray [a, b] with an empty savedImages
     * enables undo and reset and disables redo. A disabled button also loses its click listener,
     * so the handler never sees it.
     */
    public void updateUndoRedoButtons() {

        if (imageArray.size() > 1) {
            undoIcon.setImageResource(R.drawable.ic_undo);
            undoLayout.setOnClickListener(toolClickListener);

        } else {
            undoIcon.setImageResource(R.drawable.ic_undo_disable);
            undoLayout.setOnClickListener(null);
        }

        if (savedImages.size() > 0) {
            redoIcon.setImageResource(R.drawable.ic_redo);
            redoLayout.setOnClickListener(toolClickListener);

        } else {
            redoIcon.setImageResource(R.drawable.ic_redo_disable);
            redoLayout.setOnClickListener(null);
        }

        if (!(imageArray.size() > 1 || savedImages.size() > 0)) {
            resetIcon.setImageResource(R.drawable.ic_reset_disable);
            resetLayout.setOnClickListener(null);

        } else {
            resetIcon.setImageResource(R.drawable.ic_reset);
            resetLayout.setOnClickListener(toolClickListener);

        }

        Logger.info(logTag, "imageArray.size()==> " + imageArray.size());
        Logger.info(logTag, "imageArrayRedo.size()==> " + savedImages.size());

    }

    /**
     * Tests progress against 100, the midpoint of the 0–200 range. The temperature branch of
     * seekBarListener does its own test against 255.
     */
    public void updateResetAdjustmentButton() {
        if (adjustSeekBar.getProgress() == 100) {
            resetAdjustmentIcon.setImageResource(R.drawable.ic_reset_disable);
            resetAdjustmentLayout.setOnClickListener(null);

        } else {
            resetAdjustmentIcon.setImageResource(R.drawable.ic_reset);
            resetAdjustmentLayout.setOnClickListener(toolClickListener);

        }
    }

    /**
     * Fades the view to full opacity over 100 ms and sets VISIBLE when the fade ends. This also
     * undoes the zero alpha that hideView leaves behind.
     */
    public void showView(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            view.animate()
                    .alpha(1f)
                    .setDuration(100)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            view.setVisibility(View.VISIBLE);
                        }
                    });

        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fades the view out over 100 ms and sets GONE only when the fade ends. Until then
     * getVisibility still reports the old value, which toggleAddPhotoPanel relies on.
     */
    public void hideView(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.animate()
                    .alpha(0f)
                    .setDuration(100)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            view.setVisibility(View.GONE);
                        }
                    });

        } else {
            view.setVisibility(View.GONE);
        }

    }

    /**
     * Clears all six *Active flags, so seekBarListener ignores the bar and setupSeekBarRange
     * leaves it alone until a tool sets one again.
     */
    public void resetAdjustmentFlags() {
        brightnessActive = false;
        contrastActive = false;
        exposureActive = false;
        hueActive = false;
        saturationActive = false;
        tempActive = false;
    }

    /**
     * Renders filter filterIndex from baseBitmap in the background with GPUImage, then shows the
     * result in mainBackground. The history is not changed; the result is captured later, when
     * filterApplied is handled.
     */
    private class FilterTask extends AsyncTask<Void, Void, Bitmap> {
        Bitmap resultBitmap;
        int filterIndex = 1;

        public FilterTask(int filterIndex) {
            this.filterIndex = filterIndex;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            try {
                // resultBitmap starts as baseBitmap. Index 0, or an exception thrown before the
                // filtered bitmap is assigned, returns the unfiltered image.
                resultBitmap = baseBitmap;

                // index 0 is the unfiltered image; the others map to lookup drawables
                if (filterIndex == 0) {
                    resultBitmap = baseBitmap;
                } else {
                    // Looks the lookup table up by resource name. Example: position 3 loads the
                    // drawable "lookup2" and uses it as the table.
                    Bitmap tempBmp = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("lookup" + (filterIndex - 1), "drawable", getPackageName()));

                    lookupFilter.setBitmap(tempBmp);
                    gpuImage.setImage(resultBitmap);
                    gpuImage.setFilter(lookupFilter);
                    resultBitmap = gpuImage.getBitmapWithFilterApplied();
                }

            } catch (Exception e) {
                Logger.logException(e);
            }
            return resultBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap resultBitmap) {
            super.onPostExecute(resultBitmap);
            showProgress(false);
            // A null result leaves the image on screen as it was.
            if (resultBitmap != null) {
                mainBackground.setImageBitmap(resultBitmap);
            }
        }
    }

    /**
     * Parses the JSON in "<package>.SPLASH_DATA" into an AppDataResponse with Gson. From it, the
     * receiver stores whether the service and ads are available and may show an update or
     * no-service dialog. Broadcasts with any other action, or with missing or empty data, are
     * ignored.
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extrasBundle;

            Logger.log(logTag, "UpdateAppData UPDATE_ACTION Call:" + intent.getAction());

            if (intent.getAction().equals(getActivity2().getPackageName() + ".UPDATE_ACTION")) {
                Logger.log(logTag, "UpdateAppData UPDATE_ACTION Call:");
                extrasBundle = intent.getExtras();
                if ((extrasBundle != null) && (extrasBundle.containsKey(getActivity2().getPackageName() + ".SPLASH_DATA"))) {
                    String responseData = extrasBundle.getString(getActivity2().getPackageName() + ".SPLASH_DATA");
                    if (responseData != null && responseData.length() > 0) {
                        Logger.log(logTag, "UpdateAppData response:" + responseData);
                        Type responseType = new TypeToken<AppDataResponse>() {
                        }.getType();
                        AppDataResponse response = new Gson().fromJson(responseData, responseType);
                        // Status 1 or 2 marks the service as available; status 3 marks it
                        // unavailable and shows a message. Any other status, or a null parse
                        // result, changes nothing.
                        if (response != null && (response.statusCode == 1 || response.statusCode == 2)) {
                            AppUtils.putBooleanPref(getActivity2(), AppConstants.NO_SERVICE_KEY, false);

                            if (response.disabledAd == 1) {
                                AppUtils.putBooleanPref(getActivity2(), AppConstants.adDisabledKey, true);

                                // Disabling ads also removes the banner right away, not only on
                                // the next launch.
                                clearBannerAd();

                            } else {
                                AppUtils.putBooleanPref(getActivity2(), AppConstants.adDisabledKey, false);

                            }

                            if (response.metaValues != null && (response.metaValues.isUpdate == 1 || response.metaValues.isUpdate == 2)) {
                                // The update dialog appears only when the server's version code is
                                // higher than the installed one, and it is given the isUpdate
                                // value and the update URL.
                                if (response.metaValues.currentAppVersion > AppUtils.getVersionCode(getActivity2())) {

                                    messageHelper.showUpdateDialog(getActivity2(), response.metaValues.isUpdate, response.metaValues.updateAppUrl);

                                }
                            }

                        } else if (response != null && response.statusCode == 3) {
                            AppUtils.putBooleanPref(getActivity2(), AppConstants.NO_SERVICE_KEY, true);

                            messageHelper.showMessageDialog(getActivity2(), getString(R.string.no_service_available), false, true);

                        }
                    }
                }

            }

        }
    }
}
