/*
 * Robolectric tests that run the tattoo screens against a local content server, which setUp starts
 * and tearDown stops for each test. In the main flow, each screen's click queues an intent, and
 * the test builds the next screen from that intent: select list, then detail, crop, eraser and
 * finally the sticker editor. Files pass between the screens as path extras. Further tests cover
 * list paging after the detail screen has fetched more items, a page fetch that fails, the detail
 * screen returning its path as a result, swatch and opacity input made before the tattoo loads,
 * and cropping with no outline. Loading runs in the background, so every check first waits until a
 * view shows an expected colour.
 */
package com.pelvavex.photosuit;

import static com.app.wallpaper.WallpaperScreensTest.shownColor;
import static com.app.wallpaper.WallpaperScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.app.wallpaper.WallpaperScreensTest.serve;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.model.ImageItem;
import com.android.utils.AppConstants;
import com.android.utils.AppUtils;
import com.android.wallpaper.ContentServer;
import com.google.gson.Gson;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TattooMakerTest {
    /**
     * Colour the tests treat as the cloud tattoo's pixels; waits compare shown pixels and rendered
     * frames against it exactly.
     */
    private static final int CLOUD = Color.rgb(60, 60, 140);
    private ContentServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The application is handed to serve, and later to pointAt, which is how the screens find
        // this server's address.
        server = serve(app);
    }

    @After
    public void tearDown() {
        // Stopped after every test so that the next test's serve starts a fresh server.
        server.stop();
    }

    /**
     * The event's down time and event time are both zero. It is recycled once dispatched because
     * MotionEvent.obtain takes it from a shared pool.
     */
    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The start may come after background work, so the helper waits for one to be queued. It then
     * consumes that start with getNext, so a later call sees the following start, and asserts
     * which screen it targets.
     */
    private static Intent started(Activity activity, Class<?> screen) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Bitmap shown(View view) {
        // Throws ClassCastException if the view is not an ImageView holding a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    /** Whether the frame, drawn as the editor saves it, shows the colour anywhere. */
    private static boolean drawn(FrameLayout frame, int color) {
        // Renders through the same layout-to-bitmap helper the editor saves with, then scans every
        // pixel. Matching is exact ARGB, so a colour from Color.rgb (alpha 255) only matches fully
        // opaque pixels.
        Bitmap bitmap = AppUtils.getLayoutBitmap(frame);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return java.util.Arrays.stream(pixels).anyMatch(pixel -> pixel == color);
    }

    /** The crop screen on the downloaded cloud, once its picture is shown. */
    private TattooCropActivity cropScreen(Intent intent) throws InterruptedException {
        // The crop screen paints the picture into its eraser view, so that view is the one waited
        // on.
        TattooCropActivity crop = Robolectric.buildActivity(TattooCropActivity.class, intent).setup().get();
        View outline = crop.findViewById(R.id.tattooMakerEraser);
        waitFor(() -> shownColor((ImageView) outline) == CLOUD);
        return crop;
    }

    @Test
    public void tattooIsPickedDownloadedCutOutErasedAndSavedAsSticker() throws Exception {
        SelectTattooActivity select = Robolectric.buildActivity(SelectTattooActivity.class).setup().get();
        waitFor(() -> shownColor((ImageView) select.findViewById(R.id.image01)) == CLOUD);
        // Slot tags hold the ImageItem behind each picture; the fourth slot of the first page is
        // leaf.
        assertEquals("leaf", ((ImageItem) select.findViewById(R.id.image04).getTag()).name);

        select.findViewById(R.id.image01).performClick();
        Intent detailIntent = started(select, DetailTattooActivity.class);
        // The Category extra carries the chosen ImageItem as JSON.
        assertEquals("cloud", new Gson().fromJson(detailIntent.getStringExtra("Category"), ImageItem.class).name);
        DetailTattooActivity detail = Robolectric.buildActivity(DetailTattooActivity.class, detailIntent).setup().get();
        // The click is made only once the download button is enabled and the full picture has
        // loaded.
        waitFor(() -> detail.findViewById(R.id.frmDownload).isEnabled()
                && shownColor((ImageView) detail.findViewById(R.id.imgFullPhoto)) == CLOUD);
        detail.findViewById(R.id.frmDownload).performClick();
        Intent cropIntent = started(detail, TattooCropActivity.class);
        assertTrue(new File(cropIntent.getStringExtra("tattoo_crop_path")).getName().contains("cloud"));

        // A triangle with its apex up: the corners of its bounding box lie outside it.
        TattooCropActivity crop = cropScreen(cropIntent);
        View outline = crop.findViewById(R.id.tattooMakerEraser);
        // The triangle's corners are (cx, cy-40), (cx+40, cy+40) and (cx-40, cy+40). UP returns to
        // the apex to close the path.
        float cx = outline.getWidth() / 2f, cy = outline.getHeight() / 2f;
        touch(outline, MotionEvent.ACTION_DOWN, cx, cy - 40);
        touch(outline, MotionEvent.ACTION_MOVE, cx + 40, cy + 40);
        touch(outline, MotionEvent.ACTION_MOVE, cx - 40, cy + 40);
        touch(outline, MotionEvent.ACTION_UP, cx, cy - 40);
        crop.findViewById(R.id.btn).performClick();
        Intent eraserIntent = started(crop, TattooEraserActivity.class);
        // The crop is written to cropped.data, and that same path is passed on to the eraser.
        File cropped = new File(AppConstants.STORAGE_PATH, "cropped.data");
        assertEquals(cropped.getAbsolutePath(), new File(eraserIntent.getStringExtra("tattoo_crop_path")).getAbsolutePath());
        Bitmap cut = BitmapFactory.decodeFile(cropped.getPath());
        // Pixel (1, 1) is near a bounding-box corner, outside the triangle, so it has been cut
        // away.
        assertEquals(0, Color.alpha(cut.getPixel(1, 1)));
        // Bottom centre, three pixels above the edge, lies just inside the triangle's base and
        // keeps the cloud colour.
        assertEquals(CLOUD, cut.getPixel(cut.getWidth() / 2, cut.getHeight() - 3));

        TattooEraserActivity eraser = Robolectric.buildActivity(TattooEraserActivity.class, eraserIntent).setup().get();
        View eraserView = eraser.findViewById(R.id.eraserviewLayout);
        waitFor(() -> shownColor((ImageView) eraserView) == CLOUD);
        eraser.findViewById(R.id.ll_manual).performClick();
        float ex = eraserView.getWidth() / 2f, ey = eraserView.getHeight() / 2f;
        // An 80-pixel horizontal stroke through the centre, made after the manual mode button has
        // been pressed.
        touch(eraserView, MotionEvent.ACTION_DOWN, ex - 20, ey);
        touch(eraserView, MotionEvent.ACTION_MOVE, ex + 20, ey);
        touch(eraserView, MotionEvent.ACTION_UP, ex + 20, ey);
        // A shown colour of 0 means a fully transparent pixel.
        assertEquals(0, shownColor((ImageView) eraserView));
        eraser.findViewById(R.id.ll_img_undo).performClick();
        assertEquals(CLOUD, shownColor((ImageView) eraserView));
        // A second stroke with no MOVE event; the saved sticker's centre is still expected to be
        // erased.
        touch(eraserView, MotionEvent.ACTION_DOWN, ex - 20, ey);
        touch(eraserView, MotionEvent.ACTION_UP, ex + 20, ey);

        eraser.findViewById(R.id.ll_img_save).performClick();
        Intent stickerIntent = started(eraser, StickerEditActivity.class);
        File sticker = new File(stickerIntent.getStringExtra("sticker_path"));
        // Stickers are saved under stickers/00_my Work in the app storage folder.
        assertEquals(new File(AppConstants.STORAGE_PATH, "stickers/00_my Work"), sticker.getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(sticker.getPath());
        Bitmap erased = shown(eraserView);
        assertEquals(0, Color.alpha(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2)));
        // The saved file keeps the width of the eraser's displayed bitmap.
        assertEquals(erased.getWidth(), saved.getWidth());

        // Run on its own, the tattoo maker leaves no editor history: no picture, the tattoo is the sticker.
        BaseAdActivity.imageArray.clear();
        StickerEditActivity editor = Robolectric.buildActivity(StickerEditActivity.class, stickerIntent).setup().get();
        FrameLayout frame = editor.findViewById(R.id.layout_main_frame);
        // The frame shows the cloud once the sticker file has loaded into the editor.
        waitFor(() -> drawn(frame, CLOUD));
        assertNull(((ImageView) editor.findViewById(R.id.img_sticker)).getDrawable());
        editor.findViewById(R.id.c1).performClick();
        // Swatch c1 recolours the tattoo: the new colour appears and no cloud-coloured pixel
        // remains.
        assertTrue(drawn(frame, Color.parseColor("#2C4A49")));
        assertFalse(drawn(frame, CLOUD));
        editor.findViewById(R.id.ll_img_save_sticker).performClick();
        // Runs the main-thread work queued by save before checking that the editor is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
    }

    /** The name of the tattoo a list slot holds, null while the slot is empty. */
    private static String tattooIn(Activity select, int slot) {
        // A slot with no tag yet has not been filled by the list.
        ImageItem item = (ImageItem) select.findViewById(slot).getTag();
        return item == null ? null : item.name;
    }

    /** The centre colour of the server's picture of this tattoo. */
    private static int colourOf(String tattoo) {
        // Reads the file the server serves straight from disk, so the expected colour does not
        // depend on the list order.
        Bitmap picture = BitmapFactory.decodeFile(new File(ContentServer.CONTENT, "images/" + tattoo + ".png").getPath());
        return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
    }

    @Test
    public void reopenedListPagesOnFromWhatTheDetailFetchedAndAFailedPageStaysPut() throws Exception {
        SelectTattooActivity first = Robolectric.buildActivity(SelectTattooActivity.class).setup().get();
        // Leaf in the fourth slot means the first page has loaded.
        waitFor(() -> "leaf".equals(tattooIn(first, R.id.image04)));
        first.findViewById(R.id.image04).performClick();
        DetailTattooActivity detail = Robolectric.buildActivity(DetailTattooActivity.class,
                started(first, DetailTattooActivity.class)).setup().get();
        ImageView photo = detail.findViewById(R.id.imgFullPhoto);
        waitFor(() -> shownColor(photo) == colourOf("leaf"));
        // The detail screen fetches six from the fifth: ten of the twelve are held.
        detail.findViewById(R.id.frm_next).performClick();
        // Next from leaf shows lotus, so lotus is the fifth item.
        waitFor(() -> shownColor(photo) == colourOf("lotus"));

        // A new list opens on page one again. With four slots a page, page two (lotus onward) is
        // covered by the ten items held, and page three needs items nine to twelve.
        SelectTattooActivity select = Robolectric.buildActivity(SelectTattooActivity.class).setup().get();
        waitFor(() -> "cloud".equals(tattooIn(select, R.id.image01)));
        select.findViewById(R.id.frm_next).performClick();
        waitFor(() -> "lotus".equals(tattooIn(select, R.id.image01)));
        // A path that does not exist on the server makes the next page fetch fail.
        AppUtils.putStringPref(app, "server_url", server.baseUrl() + "gone/");
        select.findViewById(R.id.frm_next).performClick();
        // After the failure the list still shows page two.
        waitFor(() -> "lotus".equals(tattooIn(select, R.id.image01)));
        // Puts the working server address back in place of the broken one.
        server.pointAt(app);
        select.findViewById(R.id.frm_next).performClick();
        waitFor(() -> "tiger".equals(tattooIn(select, R.id.image03)));
        // Page three is star, tiger and wave in slots one, three and four.
        assertEquals("star", tattooIn(select, R.id.image01));
        assertEquals("wave", tattooIn(select, R.id.image04));
    }

    @Test
    public void detailStepsOntoTheLastTattooAndHandsItsPathBackWhenAsked() throws Exception {
        SelectTattooActivity select = Robolectric.buildActivity(SelectTattooActivity.class).setup().get();
        waitFor(() -> "cloud".equals(tattooIn(select, R.id.image01)));
        select.findViewById(R.id.frm_next).performClick();
        waitFor(() -> "lotus".equals(tattooIn(select, R.id.image01)));
        select.findViewById(R.id.frm_next).performClick();
        // Tiger sits in the third slot of page three.
        waitFor(() -> "tiger".equals(tattooIn(select, R.id.image03)));
        select.findViewById(R.id.image03).performClick();
        // With isHandleimage set, the download click returns the file as a result instead of
        // opening the crop screen.
        Intent intent = started(select, DetailTattooActivity.class).putExtra("isHandleimage", true);
        DetailTattooActivity detail = Robolectric.buildActivity(DetailTattooActivity.class, intent).setup().get();
        ImageView photo = detail.findViewById(R.id.imgFullPhoto);
        waitFor(() -> shownColor(photo) == colourOf("tiger"));
        // Next from tiger moves to wave, the last of the twelve tattoos.
        detail.findViewById(R.id.frm_next).performClick();
        waitFor(() -> detail.findViewById(R.id.frmDownload).isEnabled() && shownColor(photo) == colourOf("wave"));

        detail.findViewById(R.id.frmDownload).performClick();
        // The result is set only after the download finishes.
        waitFor(() -> shadowOf(detail).getResultIntent() != null);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(new File(shadowOf(detail).getResultIntent().getStringExtra("sdcardPath")).getName().contains("wave"));
    }

    @Test
    public void swatchesAndOpacityBeforeTheTattooLoadsAreIgnored() throws Exception {
        BaseAdActivity.imageArray.clear();
        Intent intent = new Intent(app, StickerEditActivity.class)
                .putExtra("sticker_path", new File(ContentServer.CONTENT, "images/cloud.png").getAbsolutePath());
        StickerEditActivity editor;
        // The tattoo is still loading while the user taps a swatch and drags the opacity bar.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().pause();
        try {
            editor = Robolectric.buildActivity(StickerEditActivity.class, intent).setup().get();
            editor.findViewById(R.id.c1).performClick();
            ((android.widget.SeekBar) editor.findViewById(R.id.seekbar_adjust)).setProgress(100);
        } finally {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().resume();
        }
        FrameLayout frame = editor.findViewById(R.id.layout_main_frame);
        // Once the picture loads, the swatch still recolours it, so the early input left no broken
        // state.
        waitFor(() -> drawn(frame, CLOUD));
        editor.findViewById(R.id.c1).performClick();
        assertTrue(drawn(frame, Color.parseColor("#2C4A49")));
    }

    @Test
    public void cropWithoutAnOutlineAsksForOneAndStays() throws Exception {
        // A picture placed in app storage under a file name shaped like a downloaded tattoo;
        // mkdirs creates the folder if it is missing.
        File picture = new File(AppConstants.STORAGE_PATH, "x_cloud_Cloud.jpg");
        picture.getParentFile().mkdirs();
        java.nio.file.Files.copy(new File(ContentServer.CONTENT, "images/cloud.png").toPath(), picture.toPath());
        TattooCropActivity crop = cropScreen(new Intent(app, TattooCropActivity.class)
                .putExtra("tattoo_crop_path", picture.getPath()));
        // Pressed without any outline having been drawn.
        crop.findViewById(R.id.btn).performClick();
        assertEquals("Please Select Tattoo", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(crop).getNextStartedActivity());
        assertFalse(crop.isFinishing());
    }
}
