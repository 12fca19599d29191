/*
 * Hosts the EraserView editing step for the cropped tattoo, then saves the result and opens
 * StickerEditActivity. onCreate loads the image named by the tattoo_crop_path extra after clearing
 * the loader caches. It routes every bottom-menu layout through the shared toolClickListener and
 * connects two seek bars, one to the cursor offset and one to brush size or threshold. The
 * listener switches between auto, manual and zoom modes, runs undo, redo or reset, or starts a
 * SaveTask. After each change and each touch release, updateUndoRedoButtons reads the view's path
 * stacks again to enable or disable undo, redo and reset. SaveTask writes the bitmap off the main
 * thread, then the interstitial flow starts the sticker editor and finishes this screen.
 */
package com.pelvavex.photosuit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.utils.AppConstants;
import com.android.utils.AppUtils;
import com.android.utils.Logger;
import com.android.views.EraserView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;

public class TattooEraserActivity extends BaseAdActivity {
    private LinearLayout autoLayout, manualLayout, zoomLayout;
    SeekBar cursorOffsetBar, eraserSizeBar;
    EraserView eraserView;
    /**
     * Set in onCreate to 320 scaled by densityDpi / 160.
     */
    int dpSize;
    ImageView autoButton, manualButton, zoomButton, saveIcon, undoIcon, redoIcon, resetIcon;
    LinearLayout propLayout;
    LinearLayout saveLayout;
    LinearLayout undoLayout, redoLayout, resetLayout;
    String tattooPath;
    Context context;
    TextView eraserSizeText;
    /**
     * Keeps the loaded bitmap; onDestroy drops the reference without recycling it.
     */
    Bitmap originalBitmap;
    private String tag = getClass().getSimpleName();


    public void loadTattooImage() {
        Intent intent = getIntent();
        if (intent.getExtras().containsKey("tattoo_crop_path")) {
            tattooPath = "file://" + intent.getExtras().getString("tattoo_crop_path");
            Logger.log(tag, "sdcardPath:- " + tattooPath);
            // Clearing both caches makes the loader read the file again instead of serving a
            // cached image for this URI.
            dataHelper.clearMemoryCache();
            dataHelper.clearDiskCache();
            dataHelper.loadImage(tattooPath, new ImageLoadingListener() {
                public void onLoadingStarted(String imageUri, View view) {
                    showProgress(true);
                }

                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    originalBitmap = bitmap;
                    // The size caps come from the view's measured dimensions, so they depend on
                    // layout having run before the load completes; before the first layout pass
                    // these measurements are 0.
                    Logger.log(tag, "eraser width: " + eraserView.getMeasuredWidth() + " Height: " + eraserView.getMeasuredHeight());
                    eraserView.setMaxHeight(eraserView.getMeasuredHeight());
                    eraserView.setMaxWidth(eraserView.getMeasuredWidth());
                    eraserView.setImageBitmap(bitmap);
                    showProgress(false);
                }

                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    showProgress(false);
                }

                public void onLoadingCancelled(String imageUri, View view) {
                    showProgress(false);
                }
            });
        } else finish();
    }

    /**
     * A button is disabled by swapping in its _disable icon and removing its click listener, so a
     * tap on it does nothing until a later call enables it again.
     */
    public void updateUndoRedoButtons() {
        // In manual mode undo needs at least one drawn path, redo needs at least one undone path,
        // and reset needs either one. If both stacks are empty, control falls through to the
        // reset-disabling lines at the end.
        if (eraserView.isManualErase()) {
            if (eraserView.getPathsSize() > 0) {
                undoIcon.setImageResource(R.drawable.ic_undo);
                undoLayout.setOnClickListener(toolClickListener);
            } else {
                undoIcon.setImageResource(R.drawable.ic_undo_disable);
                undoLayout.setOnClickListener(null);
            }
            if (eraserView.getUndonePathsSize() > 0) {
                redoIcon.setImageResource(R.drawable.ic_redo);
                redoLayout.setOnClickListener(toolClickListener);
            } else {
                redoIcon.setImageResource(R.drawable.ic_redo_disable);
                redoLayout.setOnClickListener(null);
            }
            if (eraserView.getPathsSize() > 0 || eraserView.getUndonePathsSize() > 0) {
                resetIcon.setImageResource(R.drawable.ic_reset);
                resetLayout.setOnClickListener(toolClickListener);
                return;
            }

        } else if (!eraserView.isAutoErase()) {
            undoIcon.setImageResource(R.drawable.ic_undo_disable);
            undoLayout.setOnClickListener(null);
            redoIcon.setImageResource(R.drawable.ic_redo_disable);
            redoLayout.setOnClickListener(null);
        } else {
            // The auto stack must hold more than one entry before undo is enabled. For example,
            // with 1 entry and 0 undone all three buttons are disabled; after one auto erase there
            // are 2 entries, so undo and reset are enabled.
            if (eraserView.getAutoErasePathsSize() > 1) {
                undoIcon.setImageResource(R.drawable.ic_undo);
                undoLayout.setOnClickListener(toolClickListener);
            } else {
                undoIcon.setImageResource(R.drawable.ic_undo_disable);
                undoLayout.setOnClickListener(null);
            }
            if (eraserView.getAutoEraseUndonePathsSize() > 0) {
                redoIcon.setImageResource(R.drawable.ic_redo);
                redoLayout.setOnClickListener(toolClickListener);
            } else {
                redoIcon.setImageResource(R.drawable.ic_redo_disable);
                redoLayout.setOnClickListener(null);
            }
            if (eraserView.getAutoErasePathsSize() <= 1 && eraserView.getAutoEraseUndonePathsSize() <= 0) {
                resetIcon.setImageResource(R.drawable.ic_reset_disable);
                resetLayout.setOnClickListener(null);
                return;
            }
            resetIcon.setImageResource(R.drawable.ic_reset);
            resetLayout.setOnClickListener(toolClickListener);
            return;
        }
        resetIcon.setImageResource(R.drawable.ic_reset_disable);
        resetLayout.setOnClickListener(null);
    }

    protected void onPause() {
        Log.e(tag, "On Pause");
        super.onPause();
    }


    public void resetBottomMenuColors() {
        autoLayout.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
        manualLayout.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
        zoomLayout.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint({"WrongViewCast"})
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_tattoo_eraser);
        context = this;
        initHelper();
        eraserView = ((EraserView) findViewById(R.id.eraserviewLayout));
        // After each stroke or auto erase, undo, redo and reset follow the view's new stacks.
        eraserView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                boolean handled = view.onTouchEvent(event);
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    updateUndoRedoButtons();
                }
                return handled;
            }
        });
        loadTattooImage();
        saveIcon = (ImageView) findViewById(R.id.img_save);

        // Converts 320 dp to pixels with the system display metrics; for example, at 480 dpi the
        // factor is 3, giving 960.
        dpSize = (int) (320.0f * (Resources.getSystem().getDisplayMetrics().densityDpi / 160.0f));
        autoButton = (ImageView) findViewById(R.id.btn_auto);
        manualButton = (ImageView) findViewById(R.id.btn_manual);
        zoomButton = (ImageView) findViewById(R.id.btn_zoom);
        propLayout = (LinearLayout) findViewById(R.id.prop);
        autoLayout = (LinearLayout) findViewById(R.id.ll_auto);
        manualLayout = (LinearLayout) findViewById(R.id.ll_manual);
        zoomLayout = (LinearLayout) findViewById(R.id.ll_zoom);
        undoIcon = (ImageView) findViewById(R.id.img_undo);
        redoIcon = (ImageView) findViewById(R.id.img_redo);
        resetIcon = (ImageView) findViewById(R.id.img_reset);
        saveLayout = (LinearLayout) findViewById(R.id.ll_img_save);
        undoLayout = (LinearLayout) findViewById(R.id.ll_img_undo);
        redoLayout = (LinearLayout) findViewById(R.id.ll_img_redo);
        resetLayout = (LinearLayout) findViewById(R.id.ll_img_reset);
        eraserSizeText = (TextView) findViewById(R.id.text_eraser_size);
        // All seven layouts share one listener, which tells them apart by identity in onClick.
        autoLayout.setOnClickListener(toolClickListener);
        manualLayout.setOnClickListener(toolClickListener);
        zoomLayout.setOnClickListener(toolClickListener);
        saveLayout.setOnClickListener(toolClickListener);
        undoLayout.setOnClickListener(toolClickListener);
        redoLayout.setOnClickListener(toolClickListener);
        resetLayout.setOnClickListener(toolClickListener);
        int darkColor = Color.parseColor("#212121");
        // The MULTIPLY filter tints each icon with the dark gray colour.
        saveIcon.setColorFilter(darkColor, PorterDuff.Mode.MULTIPLY);
        undoIcon.setColorFilter(darkColor, PorterDuff.Mode.MULTIPLY);
        redoIcon.setColorFilter(darkColor, PorterDuff.Mode.MULTIPLY);
        resetIcon.setColorFilter(darkColor, PorterDuff.Mode.MULTIPLY);
        autoButton.setColorFilter(darkColor, PorterDuff.Mode.MULTIPLY);
        manualButton.setColorFilter(darkColor, PorterDuff.Mode.MULTIPLY);
        zoomButton.setColorFilter(darkColor, PorterDuff.Mode.MULTIPLY);
        cursorOffsetBar = (SeekBar) findViewById(R.id.seekbar_cursor_offset);
        // This progress is set before the listener below is attached, so the listener does not
        // push this initial value to the view.
        cursorOffsetBar.setProgress(450);
        cursorOffsetBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                // Offset is measured from the middle of the bar
                int progress = seekBar.getProgress();
                // The offset is measured from the middle of the bar; for a bar whose max is 200,
                // progress 100 gives 0 and progress 150 gives 50.
                int offsetDistanceSize = progress == cursorOffsetBar.getMax() / 2 ? 0 : progress - (cursorOffsetBar.getMax() / 2);
                eraserView.setOffsetDistanceSize(offsetDistanceSize);
                eraserView.invalidate();
            }
        });
        eraserSizeBar = (SeekBar) findViewById(R.id.seekbar_eraser_size);
        eraserSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                // Adds 15 so that the lowest bar position still gives size 15. The same bar sets
                // brush size in manual mode and threshold in auto mode, and in zoom mode the value
                // is ignored.
                int size = value + 15;
                if (eraserView.isManualErase()) {
                    eraserView.setBrushSize(size);
                } else if (eraserView.isAutoErase()) {
                    eraserView.setThresholdSize(size);
                }
                eraserView.invalidate();
            }
        });
        if (AppUtils.isNetworkAvailable(getActivity2())) {
            setupBanner(R.id.adLayout);
        }
        // The zoom tab is highlighted at start; the view's mode flags are not set here.
        zoomLayout.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_selected));
        // Listeners were attached to undo, redo and reset above, and this call removes the ones
        // the current stacks do not allow.
        updateUndoRedoButtons();
    }

    View.OnClickListener toolClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            try {
                // The counter is set to 0 and then passed to incrementCommonCounter; a failure is
                // only logged, so the tool action still runs.
                AppUtils.putIntPref(getActivity2(), "Common_Counter", 0);
                AppUtils.incrementCommonCounter(getActivity2());
            } catch (Exception e) {
                Logger.logException(e);
            }

            updateAdCounters();
            rotateAd();
            // When the storage permission is missing, the permission is requested and this click
            // does nothing else, so the user has to tap again after granting it.
            boolean permissionMissing = true;
            if (hasStoragePermission()) {
                permissionMissing = false;
            } else {
                requestStoragePermission(AppConstants.STORAGE_PERMISSION_CODE);
            }
            if (!permissionMissing) {
                if (view == saveLayout) {
                    // prepareBitmap runs before getBitmap; if that still returns null, the view's
                    // drawing cache is saved instead.
                    eraserView.prepareBitmap();
                    Bitmap resultBitmap = eraserView.getBitmap();
                    if (resultBitmap != null) {
                        new SaveTask().execute(new Bitmap[]{resultBitmap});
                    } else {
                        eraserView.setDrawingCacheEnabled(true);
                        Bitmap eraserBitmap = eraserView.getDrawingCache();
                        eraserView.setDrawingCacheEnabled(true);
                        new SaveTask().execute(new Bitmap[]{eraserBitmap});
                    }
                    // Returning here skips the button refresh, because the screen is about to be
                    // left.
                    return;

                } else if (view == autoLayout) {
                    resetBottomMenuColors();
                    autoLayout.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_selected));
                    eraserSizeText.setText(R.string.threshold);
                    propLayout.setVisibility(View.VISIBLE);
                    // Each mode branch sets all three flags, so exactly one mode is on after any
                    // mode tap.
                    eraserView.setAutoErase(true);
                    eraserView.setZoomMode(false);
                    eraserView.setManualErase(false);
                } else if (view == manualLayout) {
                    resetBottomMenuColors();
                    manualLayout.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_selected));
                    eraserSizeText.setText(R.string.eraser_size);
                    propLayout.setVisibility(View.VISIBLE);
                    eraserView.setAutoErase(false);
                    eraserView.setZoomMode(false);
                    eraserView.setManualErase(true);
                } else if (view == zoomLayout) {
                    resetBottomMenuColors();
                    zoomLayout.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_selected));
                    // Zoom hides the property panel because neither seek bar applies in that mode.
                    propLayout.setVisibility(View.GONE);
                    eraserView.setAutoErase(false);
                    eraserView.setZoomMode(true);
                    eraserView.setManualErase(false);
                } else if (view == undoLayout) {
                    eraserView.undo();
                } else if (view == resetLayout) {
                    eraserView.reset();
                } else if (view == redoLayout) {
                    eraserView.redo();
                } else {
                    return;
                }
                // Undo, redo, reset and the mode switches all change which stacks count, so the
                // buttons are recomputed.
                updateUndoRedoButtons();

            }
        }
    };


    public void onDestroy() {

        // A failure here is logged and swallowed so that super.onDestroy still runs.
        try {
            if (originalBitmap != null) {
                originalBitmap = null;
            }
            Log.e(tag, "On Destroy");
            showProgress(false);
            // The progress indicator and banner are taken down before the activity is destroyed.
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

    /**
     * Shows progress before starting, saves the bitmap in the background, and opens the sticker
     * editor with the resulting path.
     */
    private class SaveTask extends AsyncTask<Bitmap, Void, String> {
        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            return saveSticker(bitmaps);
        }

        @Override
        protected void onPostExecute(String s) {
            openStickerEdit(s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        /**
         * Returns the saved path, or null when the bitmap is null or saving throws; an exception
         * is reported through Logger.reportException.
         */
        protected String saveSticker(Bitmap... bitmapArr) {
            try {
                eraserView.setDrawingCacheEnabled(true);
                Bitmap stickerBitmap = bitmapArr[0];
                if (stickerBitmap != null) {
                    return AppUtils.saveCroppedSticker(getActivity2(), stickerBitmap);
                }
            } catch (Exception e) {
                Logger.reportException(getActivity2(), "SaveFilesTask", e);
            }
            return null;
        }

        protected void openStickerEdit(String stickerPath) {
            super.onPostExecute(stickerPath);

            // The drawing cache turned on while saving is turned off again.
            eraserView.setDrawingCacheEnabled(false);
            Logger.log(tag, "stiker_path: " + stickerPath);
            final Intent intent = new Intent(getActivity2(), StickerEditActivity.class);
            // The path may be null when saving failed, and it is passed on as is.
            intent.putExtra("sticker_path", stickerPath);
            // The progress indicator stays visible until the interstitial flow calls onAdFinished;
            // the editor is then started, progress is hidden and this activity finishes.
            processInterstitial(getActivity2(), new AdCallback() {
                public void onAdFinished() {
                    startActivity(intent);
                    showProgress(false);
                getActivity2().finish();
                }
            });

        }
    }
}
