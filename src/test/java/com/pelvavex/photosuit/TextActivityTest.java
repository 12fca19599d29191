package com.pelvavex.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.app.wallpaper.WallpaperScreensTest.waitFor;
import static com.app.wallpaper.WallpaperScreensTest.writePng;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.stickerview.StickerView;
import com.android.utils.AppConstants;
import com.android.utils.AppUtils;
import com.android.utils.CustomKeyboardView;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {
    /**
     * A single flat colour, so any pixel that differs from it shows where text was drawn.
     */
    private static final int PICTURE = Color.rgb(136, 204, 255);
    /**
     * Set by open and used afterwards to check the size of the captures and of the saved file.
     */
    private int width, height;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConstants.EXTERNAL_STORAGE_PATH));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Opens the screen on a picture as wide as the screen, so it fits at its own size, and waits for the fit. */
    private TextActivity open() throws Exception {
        // A 320-pixel-wide screen, for example, gives a 320×80 picture.
        width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        height = width / 4;
        File file = writePng(File.createTempFile("picture", ".png"), PICTURE, width, height);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextActivity.class)
                .putExtra(AppConstants.EXTRA_IMAGE_PATH, "file://" + file.getPath());
        TextActivity activity = Robolectric.buildActivity(TextActivity.class, intent).setup().get();
        ImageView image = activity.findViewById(R.id.img_sticker);
        waitFor(() -> image.getDrawable() != null);
        // The drawable may arrive before the fit is applied, so the main looper runs for a further
        // second of posted work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private static Bitmap capture(Activity activity) {
        // Uses the same layout-to-bitmap helper the screen saves with.
        return AppUtils.getLayoutBitmap((FrameLayout) activity.findViewById(R.id.layout_main_frame));
    }

    /** Taps the Hindi keyboard key with this label. */
    private static void type(Activity activity, String label) {
        CustomKeyboardView keyboard = activity.findViewById(R.id.keyboardView);
        for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
            // contentEquals compares characters because a key label is a CharSequence, not a
            // String.
            if (label.contentEquals(key.label)) {
                // Key coordinates are relative to the keyboard's content area, so the padding is
                // added to reach view coordinates at the key's centre.
                float x = key.x + key.width / 2f + keyboard.getPaddingLeft();
                float y = key.y + key.height / 2f + keyboard.getPaddingTop();
                long t = SystemClock.uptimeMillis();
                keyboard.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                // UP comes 50 ms after DOWN so the pair reads as a tap. The idle that follows lets
                // the key's handlers run.
                keyboard.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails the test if no key on the current keyboard has that label.
        throw new AssertionError("no key " + label);
    }

    /** Taps the font gallery's item for this asset path (the list is shuffled on each start). */
    private static void chooseFont(TextActivity activity, String path) {
        // Lookup goes by fontPath because the gallery order differs between starts.
        for (int i = 0; i < activity.fontAdapter.getCount(); i++) {
            if (activity.fontAdapter.getFont(i).fontPath.equals(path)) {
                ((Gallery) activity.findViewById(R.id.fontGallery)).performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void writesTypedTextInTheChosenFontAndColourOnThePictureAndSavesIt() throws Exception {
        TextActivity activity = open();
        Bitmap shown = capture(activity);
        // Captures match the picture's size, so the picture fits without scaling.
        assertEquals(width, shown.getWidth());
        assertEquals(height, shown.getHeight());

        type(activity, "क");
        type(activity, "ख");
        assertEquals("कख", ((EditText) activity.findViewById(R.id.edtext_change)).getText().toString());
        Bitmap typed = capture(activity);
        // Typing changed the rendered frame.
        assertFalse(typed.sameAs(shown));
        // ENGLISH swaps the Hindi keyboard for the system one and brings the toolbar back.
        activity.findViewById(R.id.img_eng).performClick();
        // The bottom toolbar is visible again after ENGLISH.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomlayout).getVisibility());

        chooseFont(activity, "fonts/font1.ttf");
        Bitmap font1 = capture(activity);
        chooseFont(activity, "fonts/font2.ttf");
        Bitmap font = capture(activity);
        // The two fonts render the same text differently.
        assertFalse(font.sameAs(font1));
        ((Gallery) activity.findViewById(R.id.colorGallery)).performItemClick(null, 2, 2);
        assertFalse(capture(activity).sameAs(font));
        // The shadow gallery keeps its own mark.
        assertTrue(activity.colorAdapter.getColorItem(2).selected);
        // The shadow gallery keeps its selection at index 0 after the text gallery's index 2 is
        // chosen.
        assertTrue(activity.shadowColorAdapter.getColorItem(0).selected);
        assertFalse(activity.shadowColorAdapter.getColorItem(2).selected);

        // Robolectric answers getCurrentFocus from its own field; on a device the input has focus.
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.edtext_change));
        activity.findViewById(R.id.ll_img_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("text_path");
        // The path is given as the failure message.
        assertTrue(path, path.startsWith("file://") && path.endsWith(".png"));
        // Strips the scheme before decoding the file.
        Bitmap saved = BitmapFactory.decodeFile(path.substring("file://".length()));
        assertEquals(width, saved.getWidth());
        assertEquals(height, saved.getHeight());
        // Near the corner the picture keeps its colour, so the text does not cover the whole
        // image.
        assertEquals(PICTURE, saved.getPixel(2, 2));
        int changed = 0;
        // Counts differing pixels in the middle half on each axis. For 320×80 that is x from 80 to
        // 239 and y from 20 to 59, 6400 pixels, of which more than 50 must differ.
        for (int x = width / 4; x < width * 3 / 4; x++) {
            for (int y = height / 4; y < height * 3 / 4; y++) {
                if (saved.getPixel(x, y) != PICTURE) {
                    changed++;
                }
            }
        }
        assertTrue("changed " + changed, changed > 50);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aShayariFromTheListGoesOnTheStickerAndBoldStaysWhileTyping() throws Exception {
        TextActivity activity = open();
        Bitmap shown = capture(activity);

        activity.findViewById(R.id.ll_btn_shayri).performClick();
        // The list screen is started for a result; the request is taken so the result can be sent
        // back.
        Intent request = shadowOf(activity).getNextStartedActivity();
        ShayriList list = Robolectric.buildActivity(ShayriList.class, request).setup().get();
        TextView first = list.findViewById(R.id.ts1);
        first.performClick();
        // The list was built separately, so its result is delivered to the text screen by hand.
        shadowOf(activity).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        EditText input = activity.findViewById(R.id.edtext_change);
        assertEquals(first.getText().toString(), input.getText().toString());
        Bitmap shayari = capture(activity);
        assertFalse(shayari.sameAs(shown));

        // Bold shows on a regular face: the Devanagari regular font.
        chooseFont(activity, "fonts/font1.ttf");
        Bitmap regular = capture(activity);
        activity.findViewById(R.id.ll_img_normal_bold_font).performClick();
        // The style choice is made in the dialog most recently shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.radio_bold).performClick();
        assertFalse(capture(activity).sameAs(regular));
        // After a keystroke the text is still bold: the same text in Normal looks different.
        type(activity, "क");
        Bitmap bold = capture(activity);
        activity.findViewById(R.id.ll_img_normal_bold_font).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.radio_normal).performClick();
        // Normal on the same text renders differently, so the text was still bold after typing.
        assertFalse(capture(activity).sameAs(bold));
        // A font picked after Bold is bold too.
        chooseFont(activity, "fonts/font2.ttf");
        activity.findViewById(R.id.ll_img_normal_bold_font).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.radio_bold).performClick();
        chooseFont(activity, "fonts/font1.ttf");
        Bitmap boldAgain = capture(activity);
        activity.findViewById(R.id.ll_img_normal_bold_font).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.radio_normal).performClick();
        // Font1 picked after Bold renders differently once Normal is chosen, so the bold carried
        // over to it.
        assertFalse(capture(activity).sameAs(boldAgain));
    }

    @Test
    public void aSwatchColoursTheTextAgainOnceTwoColoursAreTurnedOff() throws Exception {
        TextActivity activity = open();
        // Checkbox, multi-colour and checkbox again turn two-colour mode off, leaving the text
        // rendered as it is captured next.
        activity.findViewById(R.id.colorCheckBox).performClick();
        activity.findViewById(R.id.img_multiColor).performClick();
        activity.findViewById(R.id.colorCheckBox).performClick();
        Bitmap black = capture(activity);
        ((Gallery) activity.findViewById(R.id.colorGallery)).performItemClick(null, 2, 2);
        // The swatch changes the rendering again.
        assertFalse(capture(activity).sameAs(black));
    }

    @Test
    public void backAsksToSaveTextAddedAfterTheStickerWasRemoved() throws Exception {
        TextActivity activity = open();
        // The sticker's delete icon is the red circle at its corner.
        StickerView stickers = activity.findViewById(R.id.sticker_view);
        // Draws the sticker view into its own bitmap so the icon can be found by colour.
        Bitmap drawn = Bitmap.createBitmap(stickers.getWidth(), stickers.getHeight(), Bitmap.Config.ARGB_8888);
        stickers.draw(new Canvas(drawn));
        // Averages the positions of exactly red pixels to find the icon's centre. For example, red
        // at (10, 10) and (12, 12) gives (11, 11) after integer division.
        int x = 0, y = 0, n = 0;
        for (int i = 0; i < drawn.getWidth(); i++) {
            for (int j = 0; j < drawn.getHeight(); j++) {
                if (drawn.getPixel(i, j) == Color.RED) {
                    x += i;
                    y += j;
                    n++;
                }
            }
        }
        // Fails if no exactly red pixel was drawn.
        assertTrue(n > 0);
        long t = SystemClock.uptimeMillis();
        stickers.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x / n, y / n, 0));
        stickers.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x / n, y / n, 0));
        // With the sticker gone and nothing added, two back presses finish the screen.
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        TextActivity again = open();
        stickers = again.findViewById(R.id.sticker_view);
        // The new screen uses the same picture size, so the icon position found above is reused.
        stickers.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x / n, y / n, 0));
        stickers.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x / n, y / n, 0));
        // Text added after the sticker is removed.
        again.findViewById(R.id.ll_Add_text).performClick();
        again.onBackPressed();
        again.onBackPressed();
        // The screen stays open after the same two back presses.
        assertFalse(again.isFinishing());
    }
}
