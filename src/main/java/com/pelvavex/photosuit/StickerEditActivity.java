/*
 * Overlays one movable sticker on a background picture, lets the user tint it with one of twelve
 * swatches (a transparent default plus eleven colours) and fade it with a seek bar, then saves the
 * combined frame as an image. onCreate starts two asynchronous ImageLoader loads. The background's
 * arrival resizes the frame to the picture's aspect ratio after a delay. The sticker's arrival
 * creates stickerDrawable, which the swatch and seek-bar handlers then change and push back with
 * replaceSticker. Saving, from the save button or the exit dialog, renders mainFrame to a bitmap,
 * stores it, broadcasts ACTION_STICKER_FINISH, and after the interstitial ends broadcasts
 * ACTION_DASH with the stored path and finishes.
 */
package com.pelvavex.photosuit;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.stickerview.DrawableSticker;
import com.android.stickerview.Sticker;
import com.android.stickerview.StickerView;
import com.android.utils.AppConstants;
import com.android.utils.AppUtils;
import com.android.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;

import java.io.File;
import java.util.Collections;

/**
 * The activity is its own click listener for every swatch and the save button, and its own
 * seek-bar listener for the alpha control, so all of these inputs arrive at onClick or
 * onProgressChanged.
 */
public class StickerEditActivity extends BaseAdActivity implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Each swatch has one indicator. Every swatch click hides all of them through
     * hideColorIndicators and then shows its own, so only one marks the current colour.
     */
    ImageView indicator1, indicator2, indicator3, indicator4,
            indicator5, indicator6, indicator7, indicator8, indicator9,
            indicator10, indicator11;
    private static final String TAG = "StickerEditActivity";
    ImageLoader imageLoader;
    Bitmap stickerBitmap;
    /**
     * The colour strings are assigned in onCreate and parsed with Color.parseColor on each swatch
     * tap. The same strings also paint the swatch buttons, so a button's colour and the tint it
     * applies stay matched.
     */
    String transparentColor, swatchColor1, swatchColor2, swatchColor3,
            swatchColor4, swatchColor5, swatchColor6, swatchColor7,
            swatchColor8, swatchColor9, swatchColor10, swatchColor11,
            stickerPath, savedFlag, changedFlag;
    ImageView saveStickerImage, defaultColorButton, defaultIndicator;
    private ImageView stickerImage;
    private FrameLayout mainFrame;
    private SeekBar adjustSeekBar;
    TextView colorButton1, colorButton2, colorButton3, colorButton4,
            colorButton5, colorButton6, colorButton7, colorButton8,
            colorButton9, colorButton10, colorButton11;
    File externalStorageDir;
    private StickerView stickerView;
    private LinearLayout bottomLayout;
    LinearLayout saveStickerLayout, colorRow1;
    private int selectedColorIndex = -1;
    /**
     * While true, a back press opens the save/exit dialog. onStickerDeleted clears it so that its
     * own call to onBackPressed finishes the activity straight away.
     */
    private boolean confirmExit = true;
    private String imagePath;

    /**
     * On a down event this writes the touch coordinates into touchPoint. It returns false, so the
     * event is not consumed and the view's own handling still runs.
     */
    View.OnTouchListener touchPointListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                touchPoint[0] = event.getX();
                touchPoint[1] = event.getY();
            }
            return false;
        }
    };
    /**
     * Hides the bottom bar when the sticker is clicked or a zoom starts, and shows it again when a
     * drag ends. Deleting the sticker leaves the screen without asking.
     */
    StickerView.OnStickerOperationListener stickerListener = new StickerView.OnStickerOperationListener() {

        @Override
        public void onStickerAdded(Sticker sticker) {

        }

        @Override
        public boolean canTouchSticker(Sticker sticker) {
            return true;
        }

        @Override
        public void onStickerClicked(Sticker sticker) {
            bottomLayout.setVisibility(View.GONE);
        }

        @Override
        public void onStickerDeleted(Sticker sticker) {
            // confirmExit must be cleared before onBackPressed, or deleting the sticker would open
            // the exit dialog instead of closing the screen.
            confirmExit = false;
            onBackPressed();
        }

        @Override
        public void onStickerDragFinished(Sticker sticker) {
            bottomLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStickerZoomStarted(Sticker sticker) {
            bottomLayout.setVisibility(View.GONE);
        }

        @Override
        public void onStickerFlipped(Sticker sticker) {

        }

        @Override
        public void onStickerDoubleTapped(Sticker sticker) {
        }

        @Override
        public void onStickerZoomFinished(Sticker sticker) {
        }
    };
    private float touchPoint[];
    /**
     * Every event is first passed to the StickerView's own onTouchEvent so that dragging and
     * zooming keep working. The bar is then hidden while the finger is down or moving and shown on
     * lift. Masking with ACTION_MASK removes the pointer index, so the cases also match events
     * from a second finger. Returning true consumes every event.
     */
    View.OnTouchListener stickerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v == stickerView) {
                v.onTouchEvent(event);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        hideBottomLayout();
                        break;
                    case MotionEvent.ACTION_UP:
                        showBottomLayout();
                        break;
                    default:
                        break;
                }
            }
            return true;
        }
    };
    /**
     * Stays null until the sticker bitmap has loaded. The swatch and seek-bar handlers return
     * early while it is null.
     */
    DrawableSticker stickerDrawable;

    /**
     * One params object, centred and of the given size, is applied to the frame, the picture and
     * the sticker view. This gives all three the same bounds, so the captured frame has exactly
     * the picture's size with the sticker positioned over it.
     */
    public void setLayoutSize(int width, int height) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
                height);
        params.gravity = Gravity.CENTER;
        this.mainFrame.setLayoutParams(params);
        this.stickerImage.setLayoutParams(params);
        this.stickerView.setLayoutParams(params);
    }

    /**
     * Wraps the bitmap in a DrawableSticker at full opacity (255, the top of the seek bar's alpha
     * range) and adds it to the view. A null bitmap is ignored, and exceptions are only logged.
     * Each call adds another sticker, and stickerDrawable then points at the newest one.
     */
    public void setStickerBitmap(Bitmap image) {
        try {
            if (image != null) {
                BitmapDrawable stickerD = new BitmapDrawable(this.getResources(),
                        image);
                this.stickerView.setVisibility(View.VISIBLE);
                this.stickerDrawable = new DrawableSticker(stickerD);
                this.stickerDrawable.setAlpha(255);
                stickerView.addSticker(stickerDrawable);
                stickerView.invalidate();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Needs the ImageView's measured size and a drawable already set, which is why onCreate calls
     * it only after a delay. Example: a view of 1080x1500 and an image of 2000x1000 give ratios
     * 0.75 and 0.54. The first is not less than or equal to the second, so height becomes
     * 1000*1080/2000 = 540 and the frame is 1080x540.
     */
    public void fitFrameToImage(ImageView imageView) {

        int height = imageView.getMeasuredHeight();
        int width = imageView.getMeasuredWidth();

        int imageHeight = imageView.getDrawable().getIntrinsicHeight();
        int imageWidth = imageView.getDrawable().getIntrinsicWidth();

        // Shrink one side so the frame keeps the image's aspect ratio
        if ((float) height / imageHeight <= (float) width / imageWidth) {
            // The multiplication comes before the division, so the integer result is truncated
            // only once at the end rather than losing the fraction of the ratio.
            width = (imageWidth * height / imageHeight);
        } else {
            height = (imageHeight * width / imageWidth);
        }
        Logger.log(TAG, "New Width => " + width + " Height => "
                + height);
        setLayoutSize(width, height);
        // Also ends the progress indicator that onLoadingStarted turned on for the background
        // image.
        showProgress(false);
    }

    /**
     * Clears every indicator, including the default one, so the caller can then show exactly one.
     */
    public void hideColorIndicators() {
        this.defaultIndicator.setVisibility(View.GONE);
        this.indicator1.setVisibility(View.GONE);
        this.indicator2.setVisibility(View.GONE);
        this.indicator3.setVisibility(View.GONE);
        this.indicator4.setVisibility(View.GONE);
        this.indicator5.setVisibility(View.GONE);
        this.indicator6.setVisibility(View.GONE);
        this.indicator7.setVisibility(View.GONE);
        this.indicator8.setVisibility(View.GONE);
        this.indicator9.setVisibility(View.GONE);
        this.indicator10.setVisibility(View.GONE);
        this.indicator11.setVisibility(View.GONE);
    }

    public void hideBottomLayout() {
        this.bottomLayout.setVisibility(View.GONE);
    }

    public void showBottomLayout() {
        this.bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a title-less, transparent dialog anchored to the bottom of the screen. Close only
     * dismisses it and keeps the editor open. Save runs the same capture-and-broadcast path as the
     * save button. Exit finishes after the interstitial without saving. If the dialog has no
     * window, nothing is inflated or shown, and the back press leaves the screen as it was.
     */
    public void showExitDialog() {

        final Dialog dialog = new Dialog(AppUtils.getDialogTheme(getActivity2()), R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Copies the window's current attributes first, so that only the gravity changes when
            // they are set back.
            wmlp.copyFrom(window.getAttributes());
            wmlp.gravity = Gravity.BOTTOM;
            window.setAttributes(wmlp);

            View contentView = getLayoutInflater().inflate(R.layout.dialog_save_change_2, null);
            TextView titleText = (TextView) contentView.findViewById(R.id.tvTitleText);
            titleText.setTypeface(AppUtils.loadRobotoMedium(getActivity2()));
            ImageView btnClose = (ImageView) contentView.findViewById(R.id.iv_close_dialog);
            TextView btnSave = (TextView) contentView.findViewById(R.id.txt_save);
            TextView btnExit = (TextView) contentView.findViewById(R.id.txt_exit);
            dialog.setContentView(contentView);
            dialog.show();

            btnClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btnSave.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The progress indicator stays visible until onAdFinished turns it off,
                    // covering both the capture and the ad.
                    showProgress(true);
                    stickerView.setLocked(true);
                    updateAdCounters();
                    rotateAd();
                    final Bitmap bitmap = AppUtils.getLayoutBitmap(mainFrame);
                    // The file name is the current size of imageArray as a string. For example,
                    // with two stored images the name passed is "2".
                    final String extStorage = AppUtils.saveTempImage(getActivity2(), bitmap, String.valueOf((BaseAdActivity.imageArray.size())));

                    Intent intent = new Intent();
                    // ACTION_STICKER_FINISH goes out at once. ACTION_DASH, which carries the saved
                    // path under "sticker_path", is sent only inside onAdFinished, just before
                    // finish.
                    intent.setAction("ACTION_STICKER_FINISH");
                    sendBroadcast(intent);

                    final Intent intent1 = new Intent();
                    intent1.setAction("ACTION_DASH");
                    Bundle bundle = new Bundle();
                    bundle.putString("sticker_path", extStorage);
                    intent1.putExtras(bundle);
                    processInterstitial(getActivity2(), new AdCallback() {

                        @Override
                        public void onAdFinished() {
                            showProgress(false);
                            sendBroadcast(intent1);
                            finish();
                        }
                    });
                }
            });

            // Exits without capturing. The activity finishes only once processInterstitial reports
            // onAdFinished.
            btnExit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    updateAdCounters();
                    rotateAd();
                    dialog.dismiss();
                    processInterstitial(getActivity2(), new AdCallback() {

                        @Override
                        public void onAdFinished() {
                            showProgress(false);
                            finish();
                        }
                    });
                }
            });
        }
    }

    /**
     * Updates the ad counters on every back press, even when the dialog then opens and its buttons
     * update them again.
     */
    @Override
    public void onBackPressed() {
        updateAdCounters();
        rotateAd();
        if (confirmExit) this.showExitDialog();
        else getActivity2().finish();
    }

    /**
     * Resets Common_Counter and then increments it on every tap. A failure there is logged and
     * does not stop the click from being handled.
     */
    @Override
    public void onClick(View view) {
        try {
            AppUtils.putIntPref(getActivity2(), "Common_Counter", 0);
            AppUtils.incrementCommonCounter(getActivity2());
        } catch (Exception e) {
            Logger.logException(e);
        }
        updateAdCounters();
        rotateAd();
        final Intent intent;
        Bitmap bitmap;
        // stickerDrawable is assigned only once the sticker bitmap has loaded; a swatch tap before
        // that, or without a "sticker_path" extra, has nothing to recolour.
        if (stickerDrawable == null && view.getId() != R.id.ll_img_save_sticker) return;
        // Every swatch case runs the same steps: set the colour on the drawable, push it back with
        // replaceSticker, redraw, and move the indicator to the tapped swatch.
        switch (view.getId()) {
            case R.id.img_default:
                // transparentColor is an ARGB value with zero alpha, which is what the checkered
                // default button stands for.
                stickerDrawable.setColor(Color.parseColor(transparentColor));
                stickerView.replaceSticker(stickerDrawable);
                stickerView.invalidate();
                hideColorIndicators();
                defaultIndicator.setVisibility(View.VISIBLE);
                break;
            case R.id.c1:
                stickerDrawable.setColor(Color.parseColor(swatchColor1));
                stickerView.replaceSticker(stickerDrawable);
                stickerView.invalidate();
                hideColorIndicators();
                indicator1.setVisibility(View.VISIBLE);
                break;
            case R.id.c2:
                stickerDrawable.setColor(Color.parseColor(swatchColor2));
                stickerView.replaceSticker(stickerDrawable);
                stickerView.invalidate();
                hideColorIndicators();
                indicator2.setVisibility(View.VISIBLE);
                break;
            case R.id.c3:
                stickerDrawable.setColor(Color.parseColor(swatchColor3));
                stickerView.replaceSticker(stickerDrawable);
                stickerView.invalidate();
                hideColorIndicators();
                indicator3.setVisibility(View.VISIBLE);
                break;
            case R.id.c4:
                stickerDrawable.setColor(Color.parseColor(swatchColor4));
                stickerView.replaceSticker(stickerDrawable);
                stickerView.invalidate();
                hideColorIndicators();
                indicator4.setVisibility(View.VISIBLE);
                break;
            case R.id.c5:
                stickerDrawable.setColor(Color.parseColor(swatchColor5));
                stickerView.replaceSticker(stickerDrawable);
                stickerView.invalidate();
                hideColorIndicators();
                indicator5.setVisibility(View.VISIBLE);
                break;
            case R.id.c6:
                stickerDrawable.setColor(Color.parseColor(swatchColor6));
                stickerView.replaceSticker(stickerDrawable);
                stickerView.invalidate();
                hideColorIndicators();
                indicator6.setVisibility(View.VISIBLE);
                break;
            case R.id.c7:
                stickerDrawable.setColor(Color.parseColor(swatchColor7));
                stickerView.replaceSticker(stickerDrawable);
                stickerView.invalidate();
                hideColorIndicators();
                indicator7.setVisibility(View.VISIBLE);
                break;
            case R.id.c8:
                stickerDrawable.setColor(Color.parseColor(swatchColor8));
                stickerView.replaceSticker(stickerDrawable);
                stickerView.invalidate();
                hideColorIndicators();
                indicator8.setVisibility(View.VISIBLE);
                break;
            case R.id.c9:
                stickerDrawable.setColor(Color.parseColor(swatchColor9));
                stickerView.replaceSticker(stickerDrawable);
                stickerView.invalidate();
                hideColorIndicators();
                indicator9.setVisibility(View.VISIBLE);
                break;
            case R.id.c10:
                stickerDrawable.setColor(Color.parseColor(swatchColor10));
                stickerView.replaceSticker(stickerDrawable);
                stickerView.invalidate();
                hideColorIndicators();
                indicator10.setVisibility(View.VISIBLE);
                break;
            case R.id.c11:
                stickerDrawable.setColor(Color.parseColor(swatchColor11));
                stickerView.replaceSticker(stickerDrawable);
                stickerView.invalidate();
                hideColorIndicators();
                indicator11.setVisibility(View.VISIBLE);
                break;


            // The same capture path as the dialog's Save. Here the ad counters were already
            // updated at the top of onClick, and changedFlag is marked first.
            case R.id.ll_img_save_sticker:
                changedFlag = "1";
                showProgress(true);
                stickerView.setLocked(true);
                bitmap = AppUtils.getLayoutBitmap(mainFrame);
                final String extStorage = AppUtils.saveTempImage(getActivity2(), bitmap, String.valueOf((BaseAdActivity.imageArray.size())));

                intent = new Intent();
                intent.setAction("ACTION_STICKER_FINISH");
                sendBroadcast(intent);

                final Intent intent1 = new Intent();
                intent1.setAction("ACTION_DASH");
                Bundle bundle = new Bundle();
                bundle.putString("sticker_path", extStorage);
                intent1.putExtras(bundle);
                processInterstitial(getActivity2(), new AdCallback() {

                    @Override
                    public void onAdFinished() {
                        showProgress(false);
                        sendBroadcast(intent1);
                        finish();
                    }
                });

                break;
        }
    }

    /**
     * Reads extras from the launching intent without a null check, so the intent must carry
     * extras. Each of the two loads reports back on its own listener, and the order in which they
     * finish is not fixed.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_sticker_edit);
        imageLoader = ImageLoader.getInstance();


        stickerImage = (ImageView) findViewById(R.id.img_sticker);

        Intent intent = this.getIntent();

        // Null entries are removed first so that the fallback below reads the last real path; with
        // an empty list (the tattoo maker run on its own) there is no picture, only the sticker.
        BaseAdActivity.imageArray.removeAll(Collections.singleton(null));
        // The background path comes from the explicit EXTRA_IMAGE_PATH extra if present, otherwise
        // from the last entry of imageArray, otherwise null. When it is null, no background load
        // is started.
        imagePath = (intent.getExtras().containsKey(AppConstants.EXTRA_IMAGE_PATH)) ?
                intent.getExtras().getString(AppConstants.EXTRA_IMAGE_PATH) :
                imageArray.isEmpty() ? null :
                imageArray.get(imageArray.size() - 1);

        Log.e(TAG, "onCreate: img_path :" + imagePath);

        if (imagePath != null && !imagePath.startsWith("file://")) {

            imagePath = "file://" + imagePath;
        }
        Log.e(TAG, "onCreate: **************" + imagePath);
        if (imagePath != null) imageLoader.loadImage(imagePath, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                showProgress(true);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                stickerImage.setImageBitmap(bitmap);
                // Waits one second before fitting the frame, so the ImageView has been measured
                // with the new bitmap before its size is read.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        fitFrameToImage(stickerImage);
                        showProgress(false);
                    }
                }, 1000);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                          FailReason reason) {
                showProgress(false);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                showProgress(false);
            }

        });
        this.bottomLayout = (LinearLayout) findViewById(R.id.lybottomlay);
        this.stickerView = (StickerView) findViewById(R.id.sticker_view);
        stickerView.setLocked(false);
        stickerView.setConstrained(false);
        stickerView.configureIcons();
        stickerView.setOnStickerOperationListener(stickerListener);
        stickerView.setOnTouchListener(stickerTouchListener);
        // The sticker is loaded only when this extra is present. Without it, stickerDrawable stays
        // null and the swatches and seek bar do nothing.
        if (intent.getExtras().containsKey("sticker_path")) {
            this.stickerPath = intent.getStringExtra("sticker_path");
            Logger.log(TAG, "stiker_path: " + stickerPath);
            if (!stickerPath.startsWith("file://")) {

                stickerPath = "file://" + stickerPath;
            }
            Logger.log(TAG, "stiker_path: " + stickerPath);
            imageLoader.loadImage(stickerPath, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    // The bitmap is kept in stickerBitmap and passed to setStickerBitmap. The
                    // failure and cancel callbacks are empty, so on either of them stickerDrawable
                    // stays null.
                    stickerBitmap = bitmap;
                    setStickerBitmap(stickerBitmap);

                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                              FailReason reason) {
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }

            });
        }
        adjustSeekBar = (SeekBar) findViewById(R.id.seekbar_adjust);
        adjustSeekBar.setOnSeekBarChangeListener(this);
        // These flags hold the strings "0" and "1". changedFlag becomes "1" on a seek-bar change
        // or a save.
        savedFlag = "0";
        changedFlag = "0";
        externalStorageDir = Environment.getExternalStorageDirectory();
        // The same strings paint the swatch backgrounds further down and tint the sticker in
        // onClick, so changing a value here updates both.
        transparentColor = "#00000000";
        swatchColor1 = "#2C4A49";
        swatchColor2 = "#4B2A2E";
        swatchColor3 = "#4B2A41";
        swatchColor4 = "#402B4A";
        swatchColor5 = "#2B2B4B";
        swatchColor6 = "#000000";
        swatchColor7 = "#2B3B4A";
        swatchColor8 = "#2C444A";
        swatchColor9 = "#2B4A42";
        swatchColor10 = "#493C2A";
        swatchColor11 = "#470000";
        saveStickerImage = (ImageView) findViewById(R.id.img_save_sticker);
        saveStickerLayout = (LinearLayout) findViewById(R.id.ll_img_save_sticker);

        mainFrame = (FrameLayout) findViewById(R.id.layout_main_frame);
        colorRow1 = (LinearLayout) findViewById(R.id.ll_color_row_1);
        defaultColorButton = (ImageView) findViewById(R.id.img_default);
        // The checkered bitmap on the default button shows that this swatch removes the tint.
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.alpha_checkered);
        defaultColorButton.setImageBitmap(b);
        colorButton1 = (TextView) findViewById(R.id.c1);
        colorButton2 = (TextView) findViewById(R.id.c2);
        colorButton3 = (TextView) findViewById(R.id.c3);
        colorButton4 = (TextView) findViewById(R.id.c4);
        colorButton5 = (TextView) findViewById(R.id.c5);
        colorButton6 = (TextView) findViewById(R.id.c6);
        colorButton7 = (TextView) findViewById(R.id.c7);
        colorButton8 = (TextView) findViewById(R.id.c8);
        colorButton9 = (TextView) findViewById(R.id.c9);
        colorButton10 = (TextView) findViewById(R.id.c10);
        colorButton11 = (TextView) findViewById(R.id.c11);
        defaultIndicator = (ImageView) findViewById(R.id.img_default_r);
        indicator1 = (ImageView) findViewById(R.id.c1_r);
        indicator2 = (ImageView) findViewById(R.id.c2_r);
        indicator3 = (ImageView) findViewById(R.id.c3_r);
        indicator4 = (ImageView) findViewById(R.id.c4_r);
        indicator5 = (ImageView) findViewById(R.id.c5_r);
        indicator6 = (ImageView) findViewById(R.id.c6_r);
        indicator7 = (ImageView) findViewById(R.id.c7_r);
        indicator8 = (ImageView) findViewById(R.id.c8_r);
        indicator9 = (ImageView) findViewById(R.id.c9_r);
        indicator10 = (ImageView) findViewById(R.id.c10_r);
        indicator11 = (ImageView) findViewById(R.id.c11_r);
        // The screen starts with the default (transparent) swatch marked as selected.
        hideColorIndicators();
        defaultIndicator.setVisibility(View.VISIBLE);

        GradientDrawable bgShape = new GradientDrawable();
        bgShape.setColor(Color.parseColor("#212121"));
        ((GradientDrawable) colorButton1.getBackground()).setColor(Color.parseColor(swatchColor1));
        ((GradientDrawable) colorButton2.getBackground()).setColor(Color.parseColor(swatchColor2));
        ((GradientDrawable) colorButton3.getBackground()).setColor(Color.parseColor(swatchColor3));
        ((GradientDrawable) colorButton4.getBackground()).setColor(Color.parseColor(swatchColor4));
        ((GradientDrawable) colorButton5.getBackground()).setColor(Color.parseColor(swatchColor5));
        ((GradientDrawable) colorButton6.getBackground()).setColor(Color.parseColor(swatchColor6));
        ((GradientDrawable) colorButton7.getBackground()).setColor(Color.parseColor(swatchColor7));
        ((GradientDrawable) colorButton8.getBackground()).setColor(Color.parseColor(swatchColor8));
        ((GradientDrawable) colorButton9.getBackground()).setColor(Color.parseColor(swatchColor9));
        ((GradientDrawable) colorButton10.getBackground()).setColor(Color.parseColor(swatchColor10));
        ((GradientDrawable) colorButton11.getBackground()).setColor(Color.parseColor(swatchColor11));

        // Every swatch and the save layout route to onClick, which tells them apart by view id.
        defaultColorButton.setOnClickListener(this);
        colorButton1.setOnClickListener(this);
        colorButton2.setOnClickListener(this);
        colorButton3.setOnClickListener(this);
        colorButton4.setOnClickListener(this);
        colorButton5.setOnClickListener(this);
        colorButton6.setOnClickListener(this);
        colorButton7.setOnClickListener(this);
        colorButton8.setOnClickListener(this);
        colorButton9.setOnClickListener(this);
        colorButton10.setOnClickListener(this);
        colorButton11.setOnClickListener(this);

        this.saveStickerLayout.setOnClickListener(this);
        // The colour row is shown only when the isTattooAPP preference is true. Otherwise it is
        // GONE.
        if (AppUtils.getBooleanPref(getActivity2(), "isTattooAPP", false)) {
            colorRow1.setVisibility(View.VISIBLE);
        } else {
            colorRow1.setVisibility(View.GONE);
        }
        // The banner is set up only when a network connection is available at creation time.
        if (AppUtils.isNetworkAvailable(getActivity2())) {
            setupBanner(R.id.adLayout);
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // changedFlag is set before the null check, so moving the bar before the sticker has
        // loaded still marks a change.
        changedFlag = "1";
        // SeekBar progress is passed straight through as alpha, so the bar's max is expected to
        // match the 0–255 alpha range; setStickerBitmap starts the sticker at 255. Before the
        // sticker has loaded there is nothing to fade.
        if (stickerDrawable == null) return;
        this.stickerDrawable.setAlpha(progress);
        // The alpha change is pushed back with replaceSticker and then redrawn, in the same way
        // the swatch colour changes are.
        stickerView.replaceSticker(stickerDrawable);
        stickerView.invalidate();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Only onProgressChanged reacts to the bar. The start and stop callbacks have nothing to do.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
