/*
 * Tests the sticker picker and editor with packs served by a ContentServer. Before every test,
 * setUp installs the first pack with DownloadFramesTask, waits for onFinish and then sets pack 0's
 * count pref. The picker then lists two categories and a final More. Helpers read the list by
 * idling the main looper and taking bound view holders. The tests cover picking and saving a
 * sticker and installing the next pack with More. They also cover a missing pack, a failed size
 * check, no network, no packs on disk and reuse of grid cells.
 */
package com.pelvavex.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.app.wallpaper.WallpaperScreensTest.waitFor;
import static com.app.wallpaper.WallpaperScreensTest.serve;
import static com.app.wallpaper.WallpaperScreensTest.writePng;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.utils.AdConfig;
import com.android.utils.AppConstants;
import com.android.utils.AppUtils;
import com.android.wallpaper.ContentServer;
import com.pelvavex.adapter.StickerGridAdapter;
import com.pelvavex.download.DownloadFramesTask;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The sticker picker and editor, with packs from the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StickerActivityNewTest {
    private Application app;
    private ContentServer server;
    /**
     * The folder where installed sticker packs live. Tests list it and delete it.
     */
    private final File stickers = new File(AppConstants.STORAGE_PATH, "stickers");

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = serve(app);
        // The first pack, installed from the server as the screen's "More" leaves it.
        final boolean[] done = new boolean[1];
        new DownloadFramesTask(app, false, 0, new DownloadFramesTask.FrameDownloadCallback() {
            public void onPrepare() {
            }

            public void onDownloadStart() {
            }

            public void onFinish() {
                done[0] = true;
            }
        }).execute();
        // The download runs off the test thread, so the tests start only after onFinish has set
        // the flag.
        waitFor(() -> done[0]);
        AppUtils.putIntPref(app, AdConfig.countPrefKeys[0], 2);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Idles the main looper first so that pending binds are done. It returns null for a position
     * the list has not bound.
     */
    private static RecyclerView.ViewHolder holder(android.app.Activity activity, int list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position);
    }

    private static List<String> categories(StickerActivityNew activity) {
        List<String> titles = new ArrayList<>();
        // Reads titles from position 0 upward and stops at the first unbound position, so every
        // category must be bound.
        for (RecyclerView.ViewHolder h; (h = holder(activity, R.id.rvCat, titles.size())) != null; ) {
            titles.add(((TextView) h.itemView.findViewById(R.id.sticker_txt_category_1)).getText().toString());
        }
        return titles;
    }

    /**
     * Builds the filter expected on the arrows, for comparison with the filter the view holds.
     */
    private static PorterDuffColorFilter tint(Context context, int color) {
        return new PorterDuffColorFilter(context.getResources().getColor(color), PorterDuff.Mode.MULTIPLY);
    }

    @Test
    public void aStickerIsPickedColouredAndSavedOntoThePhoto() throws Exception {
        File photo = writePng(new File(AppConstants.STORAGE_PATH, "photo.png"), Color.BLUE, 200, 200);
        Intent intent = new Intent(app, StickerActivityNew.class).putExtra(AppConstants.EXTRA_IMAGE_PATH, photo.getPath());
        StickerActivityNew picker = Robolectric.buildActivity(StickerActivityNew.class, intent).setup().get();
        assertEquals(Arrays.asList("Love", "Smile", "More"), categories(picker));
        // Love, the first category, fills fewer than three grid positions.
        assertNull(holder(picker, R.id.rv_grid_sticker, 2));

        // Selects Smile, then taps its first sticker.
        holder(picker, R.id.rvCat, 1).itemView.performClick();
        holder(picker, R.id.rv_grid_sticker, 0).itemView.performClick();
        Intent edit = shadowOf(picker).getNextStartedActivity();
        assertEquals(StickerEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("file://" + new File(stickers, "02_smile/01.data").getAbsolutePath(), edit.getStringExtra("sticker_path"));
        assertTrue(picker.isFinishing());
        // Set before the editor is built, so its setup reads the new value.
        AppUtils.putBooleanPref(app, "isTattooAPP", true);
        final StickerEditActivity editor = Robolectric.buildActivity(StickerEditActivity.class, edit).setup().get();
        // The sticker image is loaded asynchronously. The extra second of clock lets posted layout
        // work run before the colour tap.
        waitFor(() -> editor.stickerDrawable != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        editor.findViewById(R.id.c11).performClick();
        ((SeekBar) editor.findViewById(R.id.seekbar_adjust)).setProgress(128);
        editor.findViewById(R.id.ll_img_save_sticker).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> actions = new ArrayList<>();
        String saved = null;
        // Collects every broadcast action in order and keeps the last "sticker_path" extra seen.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            actions.add(sent.getAction());
            saved = sent.hasExtra("sticker_path") ? sent.getStringExtra("sticker_path") : saved;
        }
        // indexOf gives -1 for a missing action, so this check alone would pass without
        // ACTION_STICKER_FINISH. The next line covers that case.
        assertTrue(actions.indexOf("ACTION_STICKER_FINISH") < actions.indexOf("ACTION_DASH"));
        assertTrue(actions.contains("ACTION_STICKER_FINISH"));
        // Strips the scheme to get a plain file path for decodeFile.
        Bitmap result = BitmapFactory.decodeFile(saved.substring("file://".length()));
        // A corner pixel away from the sticker keeps the photo's pure blue.
        assertEquals(Color.BLUE, result.getPixel(2, 2));
        // The sticker in the middle: #470000 at alpha 128 over the blue photo.
        int middle = result.getPixel(result.getWidth() / 2, result.getHeight() / 2);
        // 0x47 is 71, and 71 × 128 / 255 is 35 in integer math. The test allows ±2 for rounding.
        assertEquals(0x47 * 128 / 255, Color.red(middle), 2);
        // Blue 255 under alpha 128 keeps 255 × 127 / 255 = 127.
        assertEquals(127, Color.blue(middle), 2);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void moreInstallsTheNextPackFromTheServer() throws Exception {
        // The controller is kept so the same picker can be fetched again after the install.
        ActivityController<StickerActivityNew> controller = Robolectric.buildActivity(StickerActivityNew.class).setup();
        holder(controller.get(), R.id.rvCat, 2).itemView.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_now) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.txt_msg_mb)).getText().toString().endsWith(" MB " + app.getString(R.string.download_sub_mb_msg)));
        dialog.findViewById(R.id.txt_now).performClick();
        // Waits for pack 1's count pref to reach 4, which marks the install as done.
        waitFor(() -> AppUtils.getIntPref(app, AdConfig.countPrefKeys[1], 0) == 4);
        // The pack's archive is removed after unpacking.
        assertFalse(new File(stickers, AdConfig.ZIP_NAMES[1]).exists());
        shadowOf(Looper.getMainLooper()).idle();
        StickerActivityNew picker = controller.get();
        assertEquals(Arrays.asList("Love", "Smile", "Stars", "Party"), categories(picker));

        // The arrows grey on the last and the first category only.
        ImageView next = picker.findViewById(R.id.sticker_img_next);
        ImageView previous = picker.findViewById(R.id.sticker_img_previous);
        // Two Next taps go from the first category to the third of four. Both arrows are white
        // there.
        next.performClick();
        next.performClick();
        assertEquals(tint(picker, R.color.white), next.getColorFilter());
        // Reaching the fourth category greys Next.
        next.performClick();
        assertEquals(tint(picker, R.color.gray1), next.getColorFilter());
        // Two Previous taps return to the second category. The third Previous tap reaches the
        // first category and greys Previous.
        previous.performClick();
        previous.performClick();
        assertEquals(tint(picker, R.color.white), previous.getColorFilter());
        previous.performClick();
        assertEquals(tint(picker, R.color.gray1), previous.getColorFilter());
    }

    @Test
    public void aPackThatIsNotThereInstallsNothingAndMoreStays() throws Exception {
        StickerActivityNew picker = Robolectric.buildActivity(StickerActivityNew.class).setup().get();
        holder(picker, R.id.rvCat, 2).itemView.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_now) != null);
        // The pack's address answers 404.
        AppUtils.putStringPref(app, "server_url", server.baseUrl() + "gone/");
        // The size was fetched from the working address, so only the download hits the 404.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_now).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        // Pack 1's count stays at 0, and the list still ends in More.
        assertEquals(0, AppUtils.getIntPref(app, AdConfig.countPrefKeys[1], 0));
        assertFalse(picker.isDestroyed());
        assertEquals(Arrays.asList("Love", "Smile", "More"), categories(picker));
    }

    @Test
    public void aSizeCheckThatCannotConnectShowsNoSize() throws Exception {
        // The server is stopped before the picker opens, so the size request cannot connect.
        server.stop();
        StickerActivityNew picker = Robolectric.buildActivity(StickerActivityNew.class).setup().get();
        holder(picker, R.id.rvCat, 2).itemView.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_now) != null);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg_mb).getVisibility());
    }

    @Test
    public void withNoConnectionMoreShowsTheAlertAndInstallsNothing() throws Exception {
        server.stop();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With neither a mobile nor a Wi-Fi network reported, "Now" shows the no-connection alert
        // instead of starting a download.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        StickerActivityNew picker = Robolectric.buildActivity(StickerActivityNew.class).setup().get();
        holder(picker, R.id.rvCat, 2).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_now).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(app.getString(R.string.connection_not_available), shadowOf(alert).getMessage().toString());
        // The sorted listing shows only what setUp installed, with nothing from pack 1.
        String[] files = stickers.list();
        Arrays.sort(files);
        assertEquals(Arrays.asList("01_love", "02_smile", AdConfig.ZIP_NAMES[0]), Arrays.asList(files));
    }

    @Test
    public void withNoPackOnDiskThePickerOffersMore() throws Exception {
        // With the stickers folder gone, the list holds only More and the grid is empty.
        AppUtils.deleteDirectory(stickers);
        StickerActivityNew picker = Robolectric.buildActivity(StickerActivityNew.class).setup().get();
        assertEquals(Arrays.asList("More"), categories(picker));
        assertNull(holder(picker, R.id.rv_grid_sticker, 0));
        // The same once every pack had been installed and the folder went.
        AppUtils.putBooleanPref(app, "noMoreDown", true);
        picker = Robolectric.buildActivity(StickerActivityNew.class).setup().get();
        assertEquals(Arrays.asList("More"), categories(picker));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test
    public void aReusedGridCellShowsOnlyItsLatestSticker() throws Exception {
        StickerActivityNew picker = Robolectric.buildActivity(StickerActivityNew.class).setup().get();
        String love = "file://" + new File(stickers, "01_love/01.data").getAbsolutePath();
        String gone = "file://" + new File(stickers, "02_smile/09.data").getAbsolutePath();
        // A raw Adapter lets the test call onCreateViewHolder and onBindViewHolder directly
        // without naming the holder type.
        RecyclerView.Adapter grid = new StickerGridAdapter(picker);
        ((StickerGridAdapter) grid).setPaths(new ArrayList<>(Arrays.asList(love, love, gone)));

        // As a recycling grid binds on a quick scroll: one cell, at once moved on to a sticker that fails.
        RecyclerView.ViewHolder cell = grid.onCreateViewHolder(null, 0);
        // Binding position 0 and then position 2 straight away copies a fast scroll. The second
        // path names a file that is not there.
        grid.onBindViewHolder(cell, 0);
        grid.onBindViewHolder(cell, 2);
        // The test waits until the failed load hides the spinner, then waits a further 500 ms so a
        // late result for position 0 would have arrived. The cell must still show no image.
        waitFor(() -> cell.itemView.findViewById(R.id.progressBar01).getVisibility() == View.GONE);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((ImageView) cell.itemView.findViewById(R.id.image01)).getDrawable());

        // A cell whose sticker fails after the list got shorter.
        RecyclerView.ViewHolder last = grid.onCreateViewHolder(null, 0);
        grid.onBindViewHolder(last, 2);
        ((StickerGridAdapter) grid).setPaths(new ArrayList<>(Arrays.asList(love)));
        waitFor(() -> last.itemView.findViewById(R.id.progressBar01).getVisibility() == View.GONE);
    }
}
