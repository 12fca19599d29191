/*
 * Lets the user write one text sticker over an image given in the launching intent, style it, and
 * return the saved path of the composed picture to the caller. Typed text goes from the EditText
 * through a TextWatcher into a single TextSticker held by a StickerView. The font, colour, stroke,
 * shadow, size, opacity and bold/italic controls all change that same shared sticker, then resize
 * it, hand it back to the view and redraw. Input comes either from a custom key view with its own
 * XML layouts or from the system keyboard, and two language buttons switch between them. Saving
 * renders the frame that holds the image and the sticker to a bitmap and stores it through
 * AppUtils. After an interstitial step it finishes with RESULT_OK, and back asks to save first
 * while a sticker is present.
 */
package com.pelvavex.photosuit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.stickerview.StickerView;
import com.android.stickerview.Sticker;
import com.android.stickerview.TextSticker;
import com.android.utils.AppConstants;
import com.android.utils.AppUtils;
import com.android.utils.CustomKeyboardView;
import com.android.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvavex.adapter.ColorAdapter;
import com.pelvavex.adapter.FontAdapter;
import com.pelvavex.model.ColorItem;
import com.pelvavex.model.FontItem;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;

import java.util.ArrayList;

/**
 * 텍스트 입력 Activity
 */
public class TextActivity extends BaseAdActivity {
    LinearLayout rootLayout;
    private StickerView stickerView;
    private FrameLayout mainFrame;
    ImageView saveImage;
    private LinearLayout saveLayout;
    LinearLayout fontButtonLayout;
    LinearLayout colorButtonLayout;
    LinearLayout styleButtonLayout;
    LinearLayout boldFontButtonLayout;
    private LinearLayout addTextLayout;
    private LinearLayout shayriButtonLayout;

    ImageView fontIcon;
    ImageView colorIcon;
    ImageView styleIcon;
    ImageView boldFontIcon;
    ImageView addTextIcon;
    ImageView fontIconSelected;
    ImageView colorIconSelected;
    ImageView styleIconSelected;
    ImageView boldFontIconSelected;
    ImageView addTextIconSelected;

    LinearLayout fontPanel;
    LinearLayout colorPanel;
    LinearLayout stylePanel;

    private EditText textInput;
    private LinearLayout editTextLayout;

    private String logTag = getClass().getSimpleName();

    /**
     * Each pair works through setButtonState. In the inactive pair the Back button is hidden and
     * the other button's text is white. Choosing a pair shows its Back button and turns its text
     * black.
     */
    private Button englishButton, hindiButton, englishBackButton, hindiBackButton;
    Gallery fontGallery;
    FontAdapter fontAdapter;
    Gallery colorGallery;
    ColorAdapter colorAdapter;
    Gallery shadowColorGallery;
    ColorAdapter shadowColorAdapter;

    /**
     * The text sticker being edited. addSticker puts a new object here each time, and every
     * listener below reads this field, so they act on whichever sticker was built last.
     */
    private TextSticker stickerText;
    /**
     * Starts at 30. The size bar sets it to progress + 5, so progress 40 gives 45.
     */
    private int textSize = 30;
    /**
     * The colour fields hold hex strings from the colour array and are turned into ints with
     * Color.parseColor at each use. That call throws IllegalArgumentException if a string is not a
     * colour Android can parse.
     */
    private String textColor;
    private String strokeColor;
    private String shadowColor;
    /**
     * The radius comes from the radius bar as progress / 5 and is 10 once onCreate has run.
     * shadowOffsetX is passed as both dx and dy in every setShadowLayer call here, so the shadow
     * moves along the diagonal.
     */
    private int shadowRadius = 0;
    private int shadowOffsetX = 0;
    /**
     * The base font from the chosen asset. Each use combines it with styleIndex through
     * Typeface.create, so changing the font keeps the style and changing the style keeps the font.
     */
    private Typeface typeface;
    private Typeface styledTypeface;
    ImageView singleColorIcon, singleColorSelected, multiColorIcon, multiColorSelected;
    SeekBar textSizeSeekBar;
    SeekBar opacitySeekBar;
    SeekBar shadowOffsetSeekBar;
    SeekBar shadowRadiusSeekBar;
    CheckBox multiColorCheckBox;
    /**
     * When true, a tap in the colour gallery sets textColor; when false, it sets strokeColor. It
     * becomes false only through the second swatch while the two-colour box is checked, and
     * unchecking the box sets it back to true.
     */
    private boolean textColorMode = true;
    /**
     * True while the two-colour box is unchecked. In that state only textColor is given to the
     * sticker.
     */
    private boolean singleColorMode = true;

    private ImageLoader imageLoader;
    private String imagePath;
    private ImageView stickerImage;
    String currentText;
    ArrayList<FontItem> fontItems = new ArrayList<>();
    ArrayList<ColorItem> colorItems = new ArrayList<>();
    private boolean boldItalicEnabled = true;
    /**
     * Decides whether back opens the save dialog. addSticker sets it and a sticker delete clears
     * it.
     */
    private boolean needsSave = true;
    /**
     * False only after a delete. The add-text button and the Hindi button then build a new sticker
     * and set this back to true.
     */
    boolean stickerAdded = true;
    /**
     * 0 while the custom key view is in use, and 1 after the English button hands input to the
     * system keyboard.
     */
    int inputMode = 0;
    CustomKeyboardView keyboardView;
    private LinearLayout bottomLayout;
    private Keyboard keyboard;
    /**
     * Static, so it is shared by every instance of the activity. The size bar sets it to true.
     */
    public static boolean sizeChanged;
    /**
     * A static flag that is true from onCreate until onDestroy, so it can be read without a
     * reference to the activity.
     */
    public static boolean isActive = false;

    View.OnClickListener colorCheckListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Checking the box switches to two colours, text and stroke. Unchecking it goes back
            // to one colour and moves the edit target and its indicator back to the single colour.
            boolean checked = ((CheckBox) view).isChecked();
            if (checked) {
                singleColorMode = false;
                stickerText.setTextColor(Color.parseColor(textColor), Color.parseColor(strokeColor));
            } else {
                singleColorMode = true;
                textColorMode = true;
                stickerText.setTextColor(Color.parseColor(textColor));
                if (multiColorSelected.getVisibility() == View.VISIBLE) {
                    multiColorSelected.setVisibility(View.GONE);
                    singleColorSelected.setVisibility(View.VISIBLE);
                }
            }
            // Every change to the sticker in this class ends with the same three steps: resizeText
            // on the sticker, replaceSticker on the view with that same object, and invalidate so
            // Android redraws the view.
            stickerText.resizeText();
            stickerView.replaceSticker(stickerText);
            stickerView.invalidate();
        }
    };
    /**
     * A font gallery tap loads the tapped entry's font from assets and applies it to the sticker
     * together with the current style.
     */
    AdapterView.OnItemClickListener fontItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            // All marks are cleared and only the tapped one is set, so exactly one font shows as
            // selected. The list is then given to the adapter again.
            for (int j = 0; j < fontItems.size(); j++) {
                fontItems.get(j).selected = false;
            }
            fontItems.get(i).selected = true;
            fontAdapter.setItems(fontItems);
            Log.e(logTag, "onItemClick:--------- " + fontAdapter.getFont(i).fontPath);
            // The new font keeps the bold or italic style chosen in the dialog.
            typeface = Typeface.createFromAsset(getActivity2().getAssets(), fontAdapter.getFont(i).fontPath);
            stickerText.setTypeface(Typeface.create(typeface, styleIndex));
            stickerText.resizeText();
            stickerView.replaceSticker(stickerText);
            stickerView.invalidate();
        }
    };

    AdapterView.OnItemClickListener colorItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Log.i("check", "in textcolor text" + i);
            for (int j = 0; j < colorItems.size(); j++) {
                colorItems.get(j).selected = false;
            }
            colorItems.get(i).selected = true;
            colorAdapter.setItems(colorItems);
            // textColorMode picks which field receives the tapped hex, text or stroke.
            if (textColorMode) {
                textColor = colorAdapter.getColorItem(i).hex;
            } else {
                strokeColor = colorAdapter.getColorItem(i).hex;
            }

            // Two-colour mode passes the text and stroke colours together. Right after onCreate
            // these are the first and second items of the colour array.
            if (singleColorMode)
                stickerText.setTextColor(Color.parseColor(textColor));
            else
                stickerText.setTextColor(Color.parseColor(textColor), Color.parseColor(strokeColor));
            stickerText.resizeText();
            stickerView.replaceSticker(stickerText);
            stickerView.invalidate();
            stickerText.setAlpha(opacitySeekBar.getProgress());
            try {
                // The two swatch icons are tinted with the current text and stroke colours. A
                // parse failure here is only logged, and by then the sticker has already been
                // updated.
                singleColorIcon.setColorFilter(Color.parseColor(textColor));
                multiColorIcon.setColorFilter(Color.parseColor(strokeColor));
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    };

    AdapterView.OnItemClickListener shadowColorClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // colorItems is shared with the text colour gallery, but each adapter copies the items,
            // so the text gallery's selection mark stays.
            for (int j = 0; j < colorItems.size(); j++) {
                colorItems.get(j).selected = false;
            }
            colorItems.get(i).selected = true;
            shadowColorAdapter.setItems(colorItems);
            shadowColor = shadowColorAdapter.getColorItem(i).hex;
            stickerText.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetX, Color.parseColor(shadowColor));
            stickerText.resizeText();
            stickerView.replaceSticker(stickerText);
            stickerView.invalidate();
        }
    };


    /**
     * All four bars share this listener, and the bar's id picks the case. The size and shadow
     * cases break out to the redraw at the end. Opacity redraws itself and returns, and an unknown
     * id returns with no change.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.seekBar:
                    // Size bar example: progress 50 sets textSize to 55, the sticker's maximum
                    // text size to 45 and its minimum to 20.
                    textSize = progress + 5;
                    sizeChanged = true;
                    Log.e(logTag, "onProgressChanged: " + stickerText.getTextSize());
                    stickerText.setMaxTextSize((float) (progress - 5));
                    stickerText.setMinTextSize(20.0f);
                    Log.e(logTag, "onProgressChanged: *********************************" + textSize + " " + progress);

                    break;
                case R.id.textOpacitySeekBar:
                    // Opacity goes to the sticker as the raw progress value. Any exception is
                    // logged, and the method returns either way.
                    try {

                        stickerText.setAlpha(progress);
                        stickerText.resizeText();
                        stickerView.replaceSticker(stickerText);
                        stickerView.invalidate();
                        return;
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                    return;
                case R.id.shadwoXYSeekBar:
                    // Offset example: with integer division, progress 0 gives -10, 50 gives 0 and
                    // 75 gives 5. There is no break, so this case falls into the radius case,
                    // which leaves the radius as it is and reapplies the shadow with the new
                    // offset.
                    shadowOffsetX = (progress / 5) - 10;
                case R.id.shadowRadiosSeekBar:
                    if (seekBar.getId() == R.id.shadowRadiosSeekBar) {
                        // Radius example: progress 50 gives 10 and progress 7 gives 1, because
                        // integer division drops the remainder.
                        shadowRadius = progress / 5;
                    }
                    // shadowColor must already hold a parseable hex here. onCreate sets it from
                    // the first colour item.
                    stickerText.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetX, Color.parseColor(shadowColor));
                    break;
                default:
                    return;
            }
            stickerText.resizeText();
            stickerView.replaceSticker(stickerText);
            stickerView.invalidate();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    /**
     * One listener serves all the toolbar buttons and both swatch icons, and it tells them apart
     * by comparing the view with the fields. Each tap first runs the counter and ad updates. It
     * then stops if storage permission is missing, so after granting permission the user has to
     * tap again.
     */
    View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The common counter pref is written as 0 and then incremented through AppUtils.
                // Failures are only logged.
                AppUtils.putIntPref(getActivity2(), "Common_Counter", 0);
                AppUtils.incrementCommonCounter(getActivity2());
            } catch (Exception e) {
                Logger.logException(e);
            }
            updateAdCounters();
            rotateAd();
            boolean permissionRequested = false;

            if (!hasStoragePermission()) {
                requestStoragePermission(AppConstants.STORAGE_PERMISSION_CODE);
                permissionRequested = true;
            }

            if (permissionRequested)
                return;

            // Save locks the sticker view, renders mainFrame (the image plus the sticker) to a
            // bitmap, and stores it under a name built from imageArray's size. The result intent
            // carries the path under text_path. It is set, and the activity finishes, only in
            // onAdFinished after processInterstitial.
            if (v == saveLayout) {
                showProgress(true);
                stickerView.setLocked(true);
                Bitmap source = AppUtils.getLayoutBitmap(mainFrame);
                final String path = AppUtils.saveTempImage(getActivity2(), source, String.valueOf(imageArray.size()));
                final Intent intent = new Intent();
                intent.putExtra("text_path", path);
                // The keyboard is hidden through the focused view's window token before the
                // interstitial step.
                InputMethodManager imm = (InputMethodManager) getActivity2().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity2().getCurrentFocus().getWindowToken(), 0);
                processInterstitial(getActivity2(), new AdCallback() {
                    @Override
                    public void onAdFinished() {
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
                return;
            } else if (v == fontButtonLayout) {
                // The font, colour, style and bold buttons first clear the add-text highlight.
                // Each toggle then hides the other panels, so at most one of the three panels is
                // open after these taps.
                resetIconState(addTextIcon, addTextIconSelected);
                toggleFontPanel();
                return;
            } else if (v == colorButtonLayout) {
                resetIconState(addTextIcon, addTextIconSelected);
                toggleColorPanel();
                return;
            } else if (v == styleButtonLayout) {
                resetIconState(addTextIcon, addTextIconSelected);
                toggleStylePanel();
                return;
            } else if (v == boldFontButtonLayout) {
                resetIconState(addTextIcon, addTextIconSelected);
                openFontStyleDialog();
                return;
            } else if (v == singleColorIcon) {
                singleColorSelected.setVisibility(View.VISIBLE);
                multiColorSelected.setVisibility(View.GONE);
                textColorMode = true;
                return;
            } else if (v == multiColorIcon) {
                Logger.log("22", "22222222--");
                if (multiColorCheckBox.isChecked()) {
                    multiColorSelected.setVisibility(View.VISIBLE);
                    singleColorSelected.setVisibility(View.GONE);
                    textColorMode = false;
                }
                return;
            } else if (v == addTextLayout) {
                addTextIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.theme_layout), PorterDuff.Mode.SRC_IN);
                addTextIconSelected.setVisibility(View.VISIBLE);
                resetIconState(fontIcon, fontIconSelected);
                resetIconState(colorIcon, colorIconSelected);
                resetIconState(styleIcon, styleIconSelected);
                resetIconState(boldFontIcon, boldFontIconSelected);
                if (!stickerAdded) {
                    stickerAdded = true;
                    addSticker(true, defaultText);
                } else {
                    Log.e(logTag, "onClick: isshow border-" + stickerView.isShowBorder() + " is show icon-" + stickerView.isShowIcons() + " " + stickerView.isConstrained());
                    Log.e(logTag, "onClick: isloacked...." + stickerView.isLocked());
                    textInput.requestFocus();
                    textInput.setFocusableInTouchMode(true);
                    InputMethodManager keyboard = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(textInput, InputMethodManager.SHOW_FORCED);
                }
                return;
            } else if (v == shayriButtonLayout) {
                Intent intent = new Intent(getActivity2(), ShayriList.class);
                startActivityForResult(intent, 3251);
            }
        }
    };
    /**
     * A Typeface style constant, applied with typeface each time the font, the text or the style
     * changes. Only NORMAL, BOLD or ITALIC is ever stored here.
     */
    private int styleIndex = 0;
    /**
     * boldSelected and italicSelected mirror the last radio picked in the style dialog and are
     * never both true. They decide which radio starts checked when the dialog opens again.
     */
    boolean boldSelected = false;
    boolean italicSelected = false;

    /**
     * Shows the bold/italic chooser as a dialog anchored to the bottom with a transparent
     * background. The bold icon is highlighted while it is open. The close button and every radio
     * dismiss the dialog, and the dismiss listener clears the highlight. Any exception is caught
     * and logged.
     */
    private void showBoldItalicDialog() {
        try {
            boldFontIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.theme_layout), PorterDuff.Mode.SRC_IN);
            boldFontIconSelected.setVisibility(View.VISIBLE);
            final Dialog dialog = new Dialog(AppUtils.getDialogTheme(getActivity2()), R.style.DialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                params.copyFrom(window.getAttributes());
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);

                LayoutInflater inflater = getLayoutInflater();
                final View dialogView = inflater.inflate(R.layout.dialog_text_style, null);
                ImageView closeButton = (ImageView) dialogView.findViewById(R.id.iv_close_dialog);
                final RadioButton rdNormal = (RadioButton) dialogView.findViewById(R.id.radio_normal);
                final RadioButton rdBold = (RadioButton) dialogView.findViewById(R.id.radio_bold);
                final RadioButton rdItalic = (RadioButton) dialogView.findViewById(R.id.radio_italic);

                // All three radios are cleared first, then exactly one is checked from the stored
                // flags, with bold tested before italic.
                rdNormal.setChecked(false);
                rdBold.setChecked(false);
                rdItalic.setChecked(false);
                if (boldSelected) {
                    rdBold.setChecked(true);
                } else if (italicSelected) {
                    rdItalic.setChecked(true);
                } else {
                    rdNormal.setChecked(true);
                }
                dialog.setContentView(dialogView);
                dialog.show();

                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

                // Each radio dismisses the dialog, records its choice, rebuilds styledTypeface
                // from the current base font and redraws the sticker. For example, picking Bold
                // gives Typeface.create(typeface, BOLD), so the chosen font is kept.
                rdNormal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        boldSelected = false;
                        italicSelected = false;
                        styleIndex = Typeface.NORMAL;
                        styledTypeface = Typeface.create(typeface, styleIndex);
                        stickerText.setTypeface(styledTypeface);
                        stickerText.resizeText();
                        stickerView.replaceSticker(stickerText);
                        stickerView.invalidate();
                    }
                });

                rdBold.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        boldSelected = true;
                        italicSelected = false;
                        styleIndex = Typeface.BOLD;
                        styledTypeface = Typeface.create(typeface, styleIndex);
                        stickerText.setTypeface(styledTypeface);
                        stickerText.resizeText();
                        stickerView.replaceSticker(stickerText);
                        stickerView.invalidate();
                    }
                });

                rdItalic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        italicSelected = true;
                        boldSelected = false;
                        styleIndex = Typeface.ITALIC;
                        styledTypeface = Typeface.create(typeface, styleIndex);
                        stickerText.setTypeface(styledTypeface);
                        stickerText.resizeText();
                        stickerView.replaceSticker(stickerText);
                        stickerView.invalidate();
                    }
                });
            }
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    boldFontIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), PorterDuff.Mode.SRC_IN);
                    boldFontIconSelected.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    /**
     * The text shown on a fresh or emptied sticker and as the input hint. It is set from a string
     * resource in onCreate and replaced by any text returned from ShayriList.
     */
    String defaultText = "";

    /**
     * The three hide methods set GONE at once, without the fade that hideView uses. Each resets
     * the matching icon to white and hides its highlight.
     */
    private void hideFontPanel() {
        fontPanel.setVisibility(View.GONE);
        try {
            fontIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), PorterDuff.Mode.SRC_IN);
            fontIconSelected.setVisibility(View.GONE);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void hideColorPanel() {
        colorPanel.setVisibility(View.GONE);
        try {
            colorIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), PorterDuff.Mode.SRC_IN);
            colorIconSelected.setVisibility(View.GONE);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void hideStylePanel() {
        stylePanel.setVisibility(View.GONE);
        try {
            styleIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), PorterDuff.Mode.SRC_IN);
            styleIconSelected.setVisibility(View.GONE);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Hides the first button and turns the second button's text white, which marks a language pair
     * as not chosen.
     */
    private void setButtonState(Button hidden, Button shown) {
        hidden.setVisibility(View.GONE);
        shown.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Returns a toolbar icon to white and hides its highlight view.
     */
    private void resetIconState(ImageView icon, ImageView bg) {
        icon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), PorterDuff.Mode.SRC_IN);
        bg.setVisibility(View.GONE);
    }

    /**
     * Delete and double tap carry the behaviour here. canTouchSticker logs the current text and
     * returns false for every sticker.
     */
    StickerView.OnStickerOperationListener stickerListener = new StickerView.OnStickerOperationListener() {
        @Override
        public void onStickerAdded(Sticker sticker) {

        }

        @Override
        public void onStickerClicked(Sticker sticker) {

        }

        // When a sticker is removed, the screen no longer asks to save on back until a new one is
        // added. The next add-text tap creates a new sticker, and the input and keyboard are cleared.
        @Override
        public void onStickerDeleted(Sticker sticker) {
            needsSave = false;
            stickerAdded = false;
            textInput.setText("");
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // If no view has focus, a new View is created so the hide call still has a view to
            // take a window token from.
            View view = TextActivity.this.getCurrentFocus();
            if (view == null) {
                view = new View(TextActivity.this);
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        @Override
        public void onStickerDragFinished(Sticker sticker) {
        }

        @Override
        public boolean canTouchSticker(Sticker sticker) {
            Log.e(logTag, "onStickerTouchedDown: " + stickerText.getText());
            return false;
        }

        @Override
        public void onStickerZoomStarted(Sticker sticker) {

        }

        @Override
        public void onStickerZoomFinished(Sticker sticker) {

        }

        @Override
        public void onStickerFlipped(Sticker sticker) {

        }

        @Override
        public void onStickerDoubleTapped(Sticker sticker) {
            // Double tap focuses the input, then asks for the soft keyboard 200 ms later through
            // postDelayed on the input view.
            textInput.requestFocus();
            textInput.setFocusableInTouchMode(true);
            textInput.requestFocus();
            textInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(textInput, 0);
                }
            }, 200);

        }
    };
    private int pendingIndex = 0;

    /**
     * Each call builds a new text sticker with black text, centre alignment and the current
     * shadow. When asNew is true it is added with the extra value 7; otherwise it goes through replaceSticker.
     */
    private void addSticker(boolean asNew, String text) {
        Log.e(logTag, "addSticker: addddddddddddddddddddd");
        stickerText = new TextSticker(this);
        // Any new sticker makes back ask to save again.
        needsSave = true;
        stickerText.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
        stickerText.setText(text);
        stickerText.setTextColor(Color.BLACK);

        stickerText.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        // The shadow uses the current radius, offset and shadowColor, so shadowColor must be set
        // before the first call.
        stickerText.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetX, Color.parseColor(shadowColor));
        stickerText.resizeText();

        // The view is emptied before the new sticker goes in.
        stickerView.removeAllStickers();
        if (asNew) {
            stickerView.addSticker(stickerText, 7);
        } else {
            stickerView.replaceSticker(stickerText);
        }
        stickerView.setHandlingSticker(stickerText);
        stickerView.setShowIcons(true);
        stickerView.invalidate();
        // The opacity bar is reset to 140. When that changes the bar's value, its listener applies
        // the opacity to the new sticker.
        opacitySeekBar.setProgress(140);
        stickerView.setVisibility(View.VISIBLE);
    }

    private void openFontStyleDialog() {
        hideFontPanel();
        hideColorPanel();
        hideStylePanel();
        showBoldItalicDialog();
    }

    /**
     * Hides the font and colour panels, then opens or closes the style panel. The shadow colour
     * gallery is hidden while the two-colour box is checked.
     */
    private void toggleStylePanel() {
        hideFontPanel();
        hideColorPanel();
        if (multiColorCheckBox.isChecked()) {
            shadowColorGallery.setVisibility(View.GONE);
        } else {
            shadowColorGallery.setVisibility(View.VISIBLE);
        }
        if (stylePanel.getVisibility() == View.VISIBLE) {
            hideView(stylePanel);
            try {
                styleIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), PorterDuff.Mode.SRC_IN);
                styleIconSelected.setVisibility(View.GONE);
            } catch (Exception e) {
                Logger.logException(e);
            }
            return;
        }
        showView(stylePanel);
        try {
            styleIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.theme_layout), PorterDuff.Mode.SRC_IN);
            styleIconSelected.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Logger.logException(e);
        }
        // When the panel first opens with the radius bar at 0, the bar moves to 50. The bar's
        // listener turns that into radius 10, and the lines after apply the shadow again.
        if (shadowRadiusSeekBar.getProgress() == 0) {
            shadowRadiusSeekBar.setProgress(50);
            stickerText.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetX, Color.parseColor(shadowColor));
            stickerText.resizeText();
            stickerView.replaceSticker(stickerText);
            stickerView.invalidate();
        }
    }

    private void toggleColorPanel() {
        hideFontPanel();
        hideStylePanel();
        if (colorPanel.getVisibility() == View.VISIBLE) {
            hideView(colorPanel);

            try {
                colorIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), PorterDuff.Mode.SRC_IN);
                colorIconSelected.setVisibility(View.GONE);
            } catch (Exception e) {
                Logger.logException(e);
            }
            return;
        }
        // The indicators are synced before the panel shows: the stroke indicator stays if it was
        // visible, otherwise the text indicator is shown.
        if (multiColorSelected.getVisibility() == View.VISIBLE) {
            singleColorSelected.setVisibility(View.GONE);
            multiColorSelected.setVisibility(View.VISIBLE);
        } else {
            singleColorSelected.setVisibility(View.VISIBLE);
            multiColorSelected.setVisibility(View.GONE);
        }

        showView(colorPanel);
        try {
            colorIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.theme_layout), PorterDuff.Mode.SRC_IN);
            colorIconSelected.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void toggleFontPanel() {
        hideColorPanel();
        hideStylePanel();
        if (fontPanel.getVisibility() == View.VISIBLE) {
            hideView(fontPanel);

            try {
                fontIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), PorterDuff.Mode.SRC_IN);
                fontIconSelected.setVisibility(View.GONE);
            } catch (Exception e) {
                Logger.logException(e);
            }
            return;
        }
        showView(fontPanel);
        try {
            fontIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.theme_layout), PorterDuff.Mode.SRC_IN);
            fontIconSelected.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * All three views get the same centred LayoutParams object, so the frame, the image and the
     * sticker view share one width and height.
     */
    public void setLayoutSize(int width, int height) {
        FrameLayout.LayoutParams framLayout = new FrameLayout.LayoutParams(width, height);
        framLayout.gravity = Gravity.CENTER;
        mainFrame.setLayoutParams(framLayout);
        stickerImage.setLayoutParams(framLayout);
        stickerView.setLayoutParams(framLayout);
    }

    /**
     * Needs a drawable with non-zero intrinsic size and a view that has been measured. Example: a
     * 1080×1500 view and a 2000×1000 image give ratios 1.5 and 0.54. The height becomes
     * 1000×1080/2000 = 540, the frame is sized 1080×540, and the progress indicator is hidden.
     */
    public void fitStickerToView(ImageView imageView) {
        int measuredHeight = imageView.getMeasuredHeight();
        int measuredWidth = imageView.getMeasuredWidth();
        int height = imageView.getDrawable().getIntrinsicHeight();
        int width = imageView.getDrawable().getIntrinsicWidth();
        // scale the drawable's size to fit inside the view, keeping its aspect ratio
        if ((float) measuredHeight / height <= (float) measuredWidth / width) {
            measuredWidth = (width * measuredHeight) / height;
        } else {
            measuredHeight = (height * measuredWidth) / width;
        }
        Logger.log(logTag, "New Width => " + measuredWidth + " Height => " + measuredHeight);
        setLayoutSize(measuredWidth, measuredHeight);
        showProgress(false);
    }

    /**
     * Receives the text colour plus either the stroke colour or the text colour again, as chosen
     * in onCreate.
     */
    public void onColorsChanged(String primaryColor, String secondaryColor) {
    }

    /**
     * The activity argument only supplies the input method service. The window token always comes
     * from textInput.
     */
    public void hideSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
    }

    /**
     * Handles the custom key view. Control codes switch layouts, delete and enter become key
     * events, and text keys arrive through onText. It keeps the activity, the target EditText and
     * the key view passed to its constructor.
     */
    public class KeyboardKeyListener implements KeyboardView.OnKeyboardActionListener {
        EditText editText;
        CustomKeyboardView keyboardView;
        private Activity activity;

        public KeyboardKeyListener(Activity activity, EditText editText, CustomKeyboardView customKeyboardView) {
            this.activity = activity;
            this.editText = editText;
            this.keyboardView = customKeyboardView;
        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {

            // Codes -108 to -117 are consumed with no effect. -107 loads kbd_hin1 and -106 loads
            // kbd_hin2 into the same key view, each as a new Keyboard object.
            switch (primaryCode) {
                case -117:
                case -116:
                case -115:
                case -114:
                case -113:
                case -112:
                case -111:
                case -110:
                case -109:
                case -108:
                    return;
                case -107:
                    this.keyboardView.setKeyboard(new Keyboard(this.activity, R.xml.kbd_hin1));
                    return;
                case -106:
                    this.keyboardView.setKeyboard(new Keyboard(this.activity, R.xml.kbd_hin2));
                    return;
                // Delete and enter are sent to the activity as soft-keyboard down events, so the
                // focused EditText handles them as it would hardware keys. Control then falls into
                // default and returns.
                case KeyEvent.KEYCODE_DEL:
                case KeyEvent.KEYCODE_ENTER:
                    long eventTime = System.currentTimeMillis();
                    KeyEvent keyEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, primaryCode, 0, 0, 0, 0,
                            KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                    activity.dispatchKeyEvent(keyEvent);

                default:
                    return;
            }
        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        /**
         * Inserts the key's text at the selection end and moves the cursor after it. Example:
         * "abc" with the cursor at 2 and text "x" becomes "abxc" with the cursor at 3. setText
         * replaces the whole content, so the activity's TextWatcher runs and the sticker follows.
         */
        @Override
        public void onText(CharSequence charSequence) {
            int selStartPos = this.editText.getSelectionEnd();
            String first = editText.getText().toString().substring(0, selStartPos);
            String last = editText.getText().toString().substring(selStartPos);
            editText.setText(first + charSequence + last);
            editText.setSelection(selStartPos + charSequence.length());
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeUp() {
        }
    }


    /**
     * hideAllView and showAllView both ignore their argument and only toggle rootLayout.
     */
    public void hideAllView(View view) {
        rootLayout.setVisibility(View.GONE);
    }

    /**
     * Fades to alpha 0 over 100 ms and sets GONE when the fade ends; before API 16 it hides at
     * once. A view hidden this way keeps alpha 0 until showView fades it back.
     */
    public void hideView(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.animate().alpha(0.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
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
     * The bottom-anchored save prompt used by back, and each of its buttons runs the counter and
     * ad updates first. Close only dismisses. Save repeats the toolbar steps: lock, render, store,
     * then the text_path result after the interstitial. Exit finishes without a result after the
     * interstitial step.
     */
    public void showSaveDialog() {
        final Dialog dialog = new Dialog(AppUtils.getDialogTheme(getActivity2()), R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            params.copyFrom(window.getAttributes());
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);

            LayoutInflater inflater = getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.dialog_save_change_2, null);
            TextView title = (TextView) dialogView.findViewById(R.id.tvTitleText);
            Typeface typeface = AppUtils.loadRobotoMedium(getActivity2());
            title.setTypeface(typeface);
            ImageView closeButton = (ImageView) dialogView.findViewById(R.id.iv_close_dialog);
            TextView saveButton = (TextView) dialogView.findViewById(R.id.txt_save);
            TextView exitButton = (TextView) dialogView.findViewById(R.id.txt_exit);
            dialog.setContentView(dialogView);
            dialog.show();


            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateAdCounters();
                    rotateAd();
                    dialog.dismiss();
                }
            });

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateAdCounters();
                    rotateAd();
                    dialog.dismiss();
                    showProgress(true);
                    stickerView.setLocked(true);
                    Bitmap source = AppUtils.getLayoutBitmap(mainFrame);
                    String path = AppUtils.saveTempImage(getActivity2(), source, String.valueOf(imageArray.size()));
                    final Intent intent = new Intent();
                    intent.putExtra("text_path", path);
                    processInterstitial(getActivity2(), new AdCallback() {
                        @Override
                        public void onAdFinished() {
                            setResult(Activity.RESULT_OK, intent);
                            getActivity2().finish();
                        }
                    });
                }
            });

            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateAdCounters();
                    rotateAd();
                    dialog.dismiss();
                    processInterstitial(getActivity2(), new AdCallback() {
                        @Override
                        public void onAdFinished() {
                            getActivity2().finish();
                        }
                    });
                }
            });
        }
    }

    /**
     * Set to 1 once ShayriList returns text.
     */
    int hasShayriResult = 0;


    /**
     * Only request 3251 with RESULT_OK is used. The returned text becomes defaultText and is put
     * in the input. That setText runs the TextWatcher, which puts the text on the sticker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log(logTag, "data:::");
        if (requestCode == 3251 && resultCode == Activity.RESULT_OK) {

            hasShayriResult = 1;

            defaultText = data.getStringExtra("shayritext");
            textInput.setText(defaultText);
        }
    }

    /**
     * When the custom key view is visible, back only closes it, shows the bottom bar and marks
     * English as not chosen.
     */
    @Override
    public void onBackPressed() {
        updateAdCounters();
        rotateAd();
        if (keyboardView.getVisibility() == View.VISIBLE) {
            setButtonState(englishBackButton, englishButton);
            keyboardView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            return;
        }
        // needsSave goes false when a sticker is removed and true again when one is added. While
        // no sticker is shown, back exits with no prompt.
        if (needsSave) {
            showSaveDialog();
        } else {
            getActivity2().finish();
        }
    }

    /**
     * The language buttons and the custom key view are wired first. The sticker view, toolbar,
     * galleries, bars and first sticker are set up only when the intent carries EXTRA_IMAGE_PATH.
     * The screen opens in custom-keyboard mode with kbd_hin1, and on API 21+ the system keyboard
     * is kept off the input.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        isActive = true;
        textInput = (EditText) findViewById(R.id.edtext_change);
        editTextLayout = (LinearLayout) findViewById(R.id.lyEditText);
        hindiButton = (Button) findViewById(R.id.img_hin);
        englishButton = (Button) findViewById(R.id.img_eng);
        englishBackButton = (Button) findViewById(R.id.img_eng_back);
        hindiBackButton = (Button) findViewById(R.id.img_hin_back);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomlayout);
        keyboardView = (CustomKeyboardView) findViewById(R.id.keyboardView);
        imageLoader = ImageLoader.getInstance();
        stickerImage = (ImageView) findViewById(R.id.img_sticker);
        defaultText = getString(R.string.text_name);

        hideSoftKeyboard(this);
        setButtonState(englishBackButton, englishButton);
        if (!stickerAdded) {
            stickerAdded = true;
            addSticker(true, defaultText);
        }
        inputMode = 0;
        hindiBackButton.setVisibility(View.VISIBLE);
        hindiButton.setTextColor(getResources().getColor(R.color.black));
        keyboard = new Keyboard(this, R.xml.kbd_hin1);
        keyboardView.setVisibility(View.VISIBLE);
        keyboardView.setKeyboard(keyboard);
        bottomLayout.setVisibility(View.GONE);
        // setShowSoftInputOnFocus exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textInput.setShowSoftInputOnFocus(false);
        }
        textInput.setHint(defaultText);

        // Hindi hides the system keyboard, brings a sticker back if it was deleted, and shows the
        // custom key view with kbd_hin1. It also closes the font and style panels and the bottom
        // bar and sets inputMode to 0.
        hindiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(TextActivity.this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    textInput.setShowSoftInputOnFocus(false);
                }

                setButtonState(englishBackButton, englishButton);
                if (!stickerAdded) {
                    stickerAdded = true;
                    addSticker(true, defaultText);
                }
                hindiBackButton.setVisibility(View.VISIBLE);
                hindiButton.setTextColor(getResources().getColor(R.color.black));
                keyboard = new Keyboard(TextActivity.this, R.xml.kbd_hin1);
                keyboardView.setVisibility(View.VISIBLE);
                keyboardView.setKeyboard(keyboard);
                fontPanel.setVisibility(View.GONE);
                stylePanel.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                inputMode = 0;
            }
        });
        // English lets focus raise the system keyboard again and shows it. It then hides the
        // custom key view, shows the bottom bar and sets inputMode to 1.
        englishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonState(hindiBackButton, hindiButton);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    textInput.setShowSoftInputOnFocus(true);
                }
                englishBackButton.setVisibility(View.VISIBLE);
                englishButton.setTextColor(getResources().getColor(R.color.black));
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(textInput, 0);
                keyboardView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                inputMode = 1;

            }
        });

        Intent intent = getIntent();
        if (intent.hasExtra(AppConstants.EXTRA_IMAGE_PATH)) {
            imagePath = intent.getStringExtra(AppConstants.EXTRA_IMAGE_PATH);
            // The image loads asynchronously. On success it is set on stickerImage, and
            // fitStickerToView runs 1000 ms later, because it reads the view's measured size.
            imageLoader.loadImage(imagePath, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    stickerImage.setImageBitmap(bitmap);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fitStickerToView(stickerImage);
                        }
                    }, 1000);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });


            // Enter or the Done action follows the same path as tapping save, including the
            // counter, ad and permission steps.
            textInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                        saveLayout.performClick();
                    }
                    return false;  // pass on to other listeners.
                }

            });

            textInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {


                    switch (v.getId()) {
                        case R.id.edtext_change:
                            if (hasFocus) {

                                Log.e(logTag, "onFocusChange:))))))))))))) " + inputMode);
                            }
                            break;
                    }
                }
            });


            textInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    Log.e(logTag, "beforeTextChanged: " + s.toString());
                }

                @Override

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // Non-empty input becomes the sticker text, with the current font and
                        // style. Empty input puts defaultText on the sticker, so clearing the
                        // field shows the default instead of blank text. Exceptions are printed
                        // and the change is skipped.
                        if (!s.toString().equals("")) {
                            currentText = s.toString();
                            stickerText.setTypeface(Typeface.create(typeface, styleIndex));
                            stickerText.resizeText();
                            stickerText.setText(currentText);
                            stickerView.replaceSticker(stickerText);
                            currentText = s.toString();
                            stickerText.setTypeface(Typeface.create(typeface, styleIndex));
                            stickerText.resizeText();
                            stickerText.setText(currentText);
                            stickerView.replaceSticker(stickerText);

                        } else {
                            currentText = defaultText;
                            stickerText.resizeText();
                            stickerText.setText(currentText);
                            stickerView.replaceSticker(stickerText);
                            currentText = defaultText;
                            stickerText.resizeText();
                            stickerText.setText(currentText);
                            stickerView.replaceSticker(stickerText);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                    Log.e(logTag, "afterTextChanged: " + s.toString());
                }
            });

            stickerView = (StickerView) findViewById(R.id.sticker_view);
            stickerView.setOnStickerOperationListener(stickerListener);
            mainFrame = (FrameLayout) findViewById(R.id.layout_main_frame);

            rootLayout = (LinearLayout) findViewById(R.id.allLayout);

            saveImage = (ImageView) findViewById(R.id.img_save);
            saveLayout = (LinearLayout) findViewById(R.id.ll_img_save);
            fontIcon = (ImageView) findViewById(R.id.img_font);
            colorIcon = (ImageView) findViewById(R.id.img_textColor);
            styleIcon = (ImageView) findViewById(R.id.img_textStyle);
            boldFontIcon = (ImageView) findViewById(R.id.img_normal_bold_font);
            addTextIcon = (ImageView) findViewById(R.id.img_addText);
            fontIconSelected = (ImageView) findViewById(R.id.img_font_back);
            colorIconSelected = (ImageView) findViewById(R.id.img_textColor_back);
            styleIconSelected = (ImageView) findViewById(R.id.img_textStyle_back);
            boldFontIconSelected = (ImageView) findViewById(R.id.img_normal_bold_font_back);
            addTextIconSelected = (ImageView) findViewById(R.id.img_addText_back);

            fontPanel = (LinearLayout) findViewById(R.id.fontLayout);
            colorPanel = (LinearLayout) findViewById(R.id.colorLayout);
            stylePanel = (LinearLayout) findViewById(R.id.textStyleLayout);

            fontButtonLayout = (LinearLayout) findViewById(R.id.ll_img_font);
            colorButtonLayout = (LinearLayout) findViewById(R.id.ll_img_textColor);
            styleButtonLayout = (LinearLayout) findViewById(R.id.ll_img_textStyle);
            boldFontButtonLayout = (LinearLayout) findViewById(R.id.ll_img_normal_bold_font);
            addTextLayout = (LinearLayout) findViewById(R.id.ll_Add_text);
            shayriButtonLayout = (LinearLayout) findViewById(R.id.ll_btn_shayri);
            singleColorIcon = (ImageView) findViewById(R.id.img_singleColor);
            singleColorSelected = (ImageView) findViewById(R.id.img_singleColor_seleted);
            multiColorIcon = (ImageView) findViewById(R.id.img_multiColor);
            multiColorSelected = (ImageView) findViewById(R.id.img_multiColor_seleted);
            // All toolbar layouts and both swatch icons share viewClickListener, which tells them
            // apart by identity.
            saveLayout.setOnClickListener(viewClickListener);
            addTextLayout.setOnClickListener(viewClickListener);
            shayriButtonLayout.setOnClickListener(viewClickListener);

            fontButtonLayout.setOnClickListener(viewClickListener);
            colorButtonLayout.setOnClickListener(viewClickListener);
            styleButtonLayout.setOnClickListener(viewClickListener);
            boldFontButtonLayout.setOnClickListener(viewClickListener);
            singleColorIcon.setOnClickListener(viewClickListener);
            multiColorIcon.setOnClickListener(viewClickListener);
            // The font list is built from the FontFamily array and replaced by the result of
            // AppUtils.shuffleList. Its first entry is marked selected and supplies the starting
            // typeface below.
            fontItems.clear();
            String[] fontArray = getResources().getStringArray(R.array.FontFamily);
            for (int i = 0; i < fontArray.length; i++) {
                fontItems.add(new FontItem(fontArray[i], false));
                Logger.log(logTag, "font_style_list:- " + fontArray[i]);
            }
            fontItems = AppUtils.shuffleList(fontItems);
            colorItems.clear();
            String[] clrArray = getResources().getStringArray(R.array.colorArray);
            for (int i = 0; i < clrArray.length; i++) {
                colorItems.add(new ColorItem(clrArray[i], false));
            }
            fontAdapter = new FontAdapter(getActivity2());
            fontGallery = (Gallery) findViewById(R.id.fontGallery);
            fontGallery.setAdapter(fontAdapter);
            if (fontItems.size() > 0) {
                fontItems.get(0).selected = true;
            }
            fontAdapter.setItems(fontItems);
            fontGallery.setOnItemClickListener(fontItemClickListener);

            colorAdapter = new ColorAdapter(getActivity2());
            colorGallery = (Gallery) findViewById(R.id.colorGallery);
            colorGallery.setAdapter(colorAdapter);
            if (colorItems.size() > 0) {
                colorItems.get(0).selected = true;
            }
            for (int i = 0; i < colorItems.size(); i++) {
                Log.e(logTag, "onCreate: color data:::" + colorItems.get(i));
            }
            colorAdapter.setItems(colorItems);
            colorGallery.setOnItemClickListener(colorItemClickListener);
            // Text starts with the first colour and stroke with the second, so colorArray needs at
            // least two entries. The shadow also starts with the first colour.
            textColor = colorAdapter.getColorItem(0).hex;
            strokeColor = colorAdapter.getColorItem(1).hex;
            try {
                singleColorIcon.setColorFilter(Color.parseColor(textColor));
                multiColorIcon.setColorFilter(Color.parseColor(strokeColor));
            } catch (Exception e) {
                Logger.logException(e);
            }
            shadowColorAdapter = new ColorAdapter(getActivity2());
            shadowColorGallery = (Gallery) findViewById(R.id.shadowcolorGallery);
            shadowColorGallery.setAdapter(shadowColorAdapter);
            // Item 0 is marked selected again before the shadow gallery receives the list.
            if (colorItems.size() > 0) {
                colorItems.get(0).selected = true;
            }
            shadowColorAdapter.setItems(colorItems);
            shadowColorGallery.setOnItemClickListener(shadowColorClickListener);
            shadowColor = colorItems.get(0).hex;
            // initialize seekbars
            textSizeSeekBar = (SeekBar) findViewById(R.id.seekBar);
            // All four bars share seekBarListener, which tells them apart by id.
            textSizeSeekBar.setOnSeekBarChangeListener(seekBarListener);
            opacitySeekBar = (SeekBar) findViewById(R.id.textOpacitySeekBar);
            opacitySeekBar.setOnSeekBarChangeListener(seekBarListener);
            shadowOffsetSeekBar = (SeekBar) findViewById(R.id.shadwoXYSeekBar);
            shadowOffsetSeekBar.setOnSeekBarChangeListener(seekBarListener);
            shadowRadiusSeekBar = (SeekBar) findViewById(R.id.shadowRadiosSeekBar);
            shadowRadiusSeekBar.setOnSeekBarChangeListener(seekBarListener);

            // The two-colour box uses a click listener, so colorCheckListener runs on taps and
            // reads the box's new checked state.
            multiColorCheckBox = (CheckBox) findViewById(R.id.colorCheckBox);
            multiColorCheckBox.setOnClickListener(colorCheckListener);

            // The radius is set to 10 before the first sticker, so that sticker starts with a
            // shadow of radius 10 and offset 0. This matches radius bar position 50.
            shadowRadius = 10;
            try {
                typeface = Typeface.createFromAsset(getActivity2().getAssets(), fontAdapter.getFont(0).fontPath);
                if (singleColorMode)
                    onColorsChanged(textColor, textColor);
                else
                    onColorsChanged(textColor, strokeColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The first sticker is built only after the colours, shadow and typeface are ready,
            // because addSticker parses shadowColor and resets the opacity bar.
            addSticker(true, defaultText);
            if (AppUtils.isNetworkAvailable(getActivity2())) {
                setupBanner(R.id.adLayout);
            }
        }
        // The key listener is attached outside the image-path branch, so the custom keys edit
        // textInput in either case.
        keyboardView.setOnKeyboardActionListener(new KeyboardKeyListener(this, textInput, keyboardView));
        textInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                event.getAction();
                return false;
            }
        });
    }

    /**
     * A failure to remove the banner is only logged, so super.onDestroy still runs. isActive is
     * cleared last.
     */
    @Override
    public void onDestroy() {
        try {
            hideBanner(true);
        } catch (Exception e) {
            Logger.logException(e);
        }
        super.onDestroy();
        isActive = false;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Passes each touch to the sticker view, hides rootLayout on down and move, and shows it on
     * up. It returns true, consuming every event it receives.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v == stickerView) {
                v.onTouchEvent(event);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e(logTag, "onTouch: ********** outside..");
                        hideAllView(v);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.e(logTag, "onTouch: ********** outside..");
                        hideAllView(v);
                        break;
                    case MotionEvent.ACTION_UP:
                        showAllView(v);
                        break;
                }
            }
            return true;
        }
    };

    public void showAllView(View view) {
        rootLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fades to alpha 1 over 100 ms and sets VISIBLE when the fade ends; before API 16 it shows the
     * view at once.
     */
    public void showView(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.animate().alpha(1.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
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
}
