package com.pelvavex.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.app.wallpaper.WallpaperScreensTest.waitFor;
import static com.app.wallpaper.WallpaperScreensTest.writePng;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.android.utils.AppConstants;
import com.android.utils.AppUtils;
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
import java.io.FileInputStream;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DashActivityTest {
    /**
     * A mid grey leaves room for brightening to raise the red channel and gives a known centre
     * colour.
     */
    static final int GREY = Color.rgb(100, 100, 100);
    DashActivity dash;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConstants.EXTERNAL_STORAGE_PATH));
        // The whole storage root is wiped, not just the app folder, so the Pictures folder the
        // save test counts starts empty.
        AppUtils.deleteDirectory(new File(AppConstants.EXTERNAL_STORAGE_PATH));
        new File(AppConstants.STORAGE_PATH).mkdirs();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = writePng(new File(AppConstants.EXTERNAL_STORAGE_PATH, "photo.png"), GREY, 120, 90);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashActivity.class)
                .putExtra("image_uri", photo.getPath());
        dash = Robolectric.buildActivity(DashActivity.class, intent).setup().get();
        // The first entry is the original picture, and it is added asynchronously.
        waitFor(() -> BaseAdActivity.imageArray.size() == 1);
    }

    void click(int id) throws Exception {
        dash.findViewById(id).performClick();
        // Idling runs the UI work a click posts, so the next check sees its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    String last() {
        return BaseAdActivity.imageArray.get(BaseAdActivity.imageArray.size() - 1);
    }

    static int centre(String uri) {
        Bitmap b = BitmapFactory.decodeFile(uri.replace("file://", ""));
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void brightnessAndEffectChangeThePixels() throws Exception {
        // Progress 180 on the adjust bar brightens the picture. Saving the adjustment adds the
        // second entry.
        brighten(180);
        waitFor(() -> BaseAdActivity.imageArray.size() == 2);
        int brighter = centre(last());
        assertTrue(Color.red(brighter) > Color.red(GREY));

        click(R.id.ll_img_effect);
        RecyclerView effects = dash.findViewById(R.id.effects_layout);
        // Position 3 is the fourth effect. Its row exists only once the list has bound it.
        waitFor(() -> effects.findViewHolderForAdapterPosition(3) != null);
        effects.findViewHolderForAdapterPosition(3).itemView.performClick();
        // The expected colour is read from the same lookup2 resource, so the test does not
        // hard-code it.
        Bitmap lut = BitmapFactory.decodeResource(dash.getResources(), R.drawable.lookup2);
        ImageView main = dash.findViewById(R.id.img_main_background);
        waitFor(() -> {
            Bitmap shown = ((BitmapDrawable) main.getDrawable()).getBitmap();
            return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == lut.getPixel(0, 0);
        });
        // The second tap on the effect button applies the shown effect and adds the third entry.
        click(R.id.ll_img_effect);
        waitFor(() -> BaseAdActivity.imageArray.size() == 3);
        assertEquals(lut.getPixel(0, 0), centre(last()));
    }

    @Test
    public void frameChosenInFramesScreenIsLaidOver() throws Exception {
        // The frames are expected to be unpacked into STORAGE_PATH on start, so the test waits for
        // the first one.
        File frames = new File(AppConstants.STORAGE_PATH, "frames/01_simple/01.data");
        waitFor(frames::exists);
        click(R.id.ll_img_crop);
        // The crop button opens FramesActivity for a result.
        Intent pick = shadowOf(dash).getNextStartedActivityForResult().intent;
        assertEquals(FramesActivity.class.getName(), pick.getComponent().getClassName());

        FramesActivity screen = Robolectric.buildActivity(FramesActivity.class, pick).setup().get();
        RecyclerView grid = screen.findViewById(R.id.rv_grid_sticker);
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // Robolectric does not route results between activities, so the frames screen's result is
        // handed to the editor by hand.
        shadowOf(dash).receiveResult(pick, Activity.RESULT_OK, shadowOf(screen).getResultIntent());

        ImageView overlay = dash.findViewById(R.id.frame);
        waitFor(() -> overlay.getBackground() instanceof NinePatchDrawable);
        click(R.id.ll_img_save);
        waitFor(() -> BaseAdActivity.imageArray.size() == 2);
        Bitmap framed = BitmapFactory.decodeFile(last().replace("file://", ""));
        // The corner pixel comes from the frame and the centre from the photo, so both layers are
        // in the saved file.
        assertEquals(Color.rgb(200, 40, 40), framed.getPixel(1, 1));
        assertEquals(GREY, framed.getPixel(framed.getWidth() / 2, framed.getHeight() / 2));
    }

    @Test
    public void textAndStickerResultsStepThroughUndoAndRedo() throws Exception {
        String original = last();
        // Both result pictures are the photo's size, and each has one colour.
        File text = writePng(new File(AppConstants.STORAGE_PATH, "text.png"), Color.BLUE, 120, 90);
        File sticker = writePng(new File(AppConstants.STORAGE_PATH, "sticker.png"), Color.GREEN, 120, 90);
        click(R.id.ll_img_textplus);
        Intent edit = shadowOf(dash).getNextStartedActivityForResult().intent;
        assertEquals(original, edit.getStringExtra(AppConstants.EXTRA_IMAGE_PATH));
        // The text result arrives through onActivityResult, while the sticker arrives as an
        // ACTION_DASH broadcast. Each adds one entry.
        shadowOf(dash).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("text_path", "file://" + text.getPath()));
        dash.sendBroadcast(new Intent("ACTION_DASH").putExtra("sticker_path", "file://" + sticker.getPath()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file://" + sticker.getPath(), last());
        assertEquals(3, BaseAdActivity.imageArray.size());

        // Two undos go back past the sticker and the text to the original.
        click(R.id.ll_img_undo);
        click(R.id.ll_img_undo);
        assertEquals(original, last());
        click(R.id.ll_img_redo);
        assertEquals("file://" + text.getPath(), last());

        // a new edit drops the redo list and writes a new history file
        brighten(150);
        waitFor(() -> BaseAdActivity.imageArray.size() == 3);
        assertTrue(BaseAdActivity.savedImages.isEmpty());
        String edited = last();
        // The edit is undone and a different edit is made. The history size is 3 again, but the
        // new edit gets a different file.
        click(R.id.ll_img_undo);
        brighten(120);
        waitFor(() -> BaseAdActivity.imageArray.size() == 3);
        assertNotEquals(edited, last());
        // With nothing left to redo, the redo button has no listener.
        assertFalse(dash.findViewById(R.id.ll_img_redo).hasOnClickListeners());
    }

    void brighten(int progress) throws Exception {
        // The first tap opens the adjust panel. Setting the bar and tapping save applies the
        // change as a history entry.
        click(R.id.ll_img_add_photo);
        ((SeekBar) dash.findViewById(R.id.seekbar_adjust)).setProgress(progress);
        click(R.id.ll_img_save);
    }

    @Test
    public void saveWritesJpegIntoPictures() throws Exception {
        click(R.id.ll_img_save);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the save starts half a second after the tap
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Photo pe Hindi Shayari Likhe");
        // The save-and-share bar appears once the save has finished.
        waitFor(() -> dash.findViewById(R.id.lnsaveshare).getVisibility() == View.VISIBLE);
        // The storage root was wiped in setUp, so exactly one saved file is expected.
        assertEquals(1, folder.list().length);
        File saved = folder.listFiles()[0];
        assertTrue(saved.getName().endsWith(".jpg"));
        try (FileInputStream in = new FileInputStream(saved)) {
            // FF D8 is the JPEG start-of-image marker, so the file is JPEG whatever its name says.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }

        // An adjustment after the save is new work: Back asks before leaving.
        brighten(150);
        // The adjustment after the save is unsaved work. Back must show the exit dialog and keep
        // the activity open.
        dash.onBackPressed();
        Dialog leave = ShadowDialog.getLatestDialog();
        assertTrue(leave.isShowing() && leave.findViewById(R.id.txt_exit) != null);
        assertFalse(dash.isFinishing());
    }
}
