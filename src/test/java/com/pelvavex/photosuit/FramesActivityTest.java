/*
 * Robolectric tests of the frames screen's category list and its "More" entry. In three tests,
 * bundleOneCategory first puts one frame category on disk, so position 1 of the category list is
 * More. Tapping More opens a dialog that shows the pack size fetched from the server, and its
 * "Now" button downloads and unpacks the pack. Each test gets its own ContentServer from serve in
 * setUp, and tearDown stops it. Tests change "server_url" to make the size check or the download
 * fail. They wait on background work with waitFor, and on delayed main-thread work by advancing
 * the looper clock.
 */
package com.pelvavex.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.app.wallpaper.WallpaperScreensTest.waitFor;
import static com.app.wallpaper.WallpaperScreensTest.serve;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.utils.AppConstants;
import com.android.utils.AppUtils;
import com.android.wallpaper.ContentServer;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FramesActivityTest {
    /**
     * Created before and stopped after every test. The failed-download test builds a bad address
     * from its baseUrl.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = serve(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** One bundled category, as DashActivity unpacks it. */
    static void bundleOneCategory() throws Exception {
        // The directory must exist first, because Files.copy does not create parent folders and
        // throws NoSuchFileException without them.
        File bundled = new File(AppConstants.STORAGE_PATH, "frames/01_simple");
        bundled.mkdirs();
        File pack = new File(ContentServer.CONTENT, "packs/other_frames/01_classic");
        // Files.copy is called without REPLACE_EXISTING, so a second call in the same test would
        // throw FileAlreadyExistsException on these targets.
        Files.copy(new File(pack, "thumb.data").toPath(), new File(bundled, "thumb.data").toPath());
        Files.copy(new File(pack, "01.data").toPath(), new File(bundled, "01.data").toPath());
    }

    @Test
    public void moreDownloadsTheFramePackFromTheServer() throws Exception {
        bundleOneCategory();

        FramesActivity frames = Robolectric.buildActivity(FramesActivity.class).setup().get();
        RecyclerView categories = frames.findViewById(R.id.rvCat);
        // The list is filled after setup returns, so the holder is polled. With one bundled
        // category, position 0 holds that category and position 1 holds More.
        waitFor(() -> categories.findViewHolderForAdapterPosition(1) != null);
        TextView more = categories.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sticker_txt_category_1);
        assertEquals("More", more.getText().toString());
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();

        // the size comes from the server, then "Now" downloads and unpacks the pack
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_now) != null);
        // Kept in a local so that the size text and the "Now" button are read from the same
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.txt_msg_mb)).getText().toString().contains("MB"));
        dialog.findViewById(R.id.txt_now).performClick();
        File downloaded = new File(AppConstants.STORAGE_PATH, "frames/02_floral/02.data");
        // Both conditions must hold together, so the wait ends only once the unpacked file is on
        // disk and the size pref has been written.
        waitFor(() -> downloaded.exists()
                && AppUtils.getIntPref(frames, "Frames_SHARED_SIZE", 0) == 11);
        // The downloaded archive is expected to be removed once its contents are unpacked.
        assertFalse(new File(AppConstants.STORAGE_PATH, "frames/frames.zip").exists());
        // Runs the main-thread tasks that the finished download posted, before tearDown stops the
        // server.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sizeCheckThatCannotConnectShowsNoSize() throws Exception {
        bundleOneCategory();
        // Binding port 0 gets a free port, and closing the socket at the end of the try leaves
        // nothing listening there, so the size request cannot connect.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        AppUtils.putStringPref(RuntimeEnvironment.getApplication(), "server_url", "http://127.0.0.1:" + closedPort + "/");

        FramesActivity frames = Robolectric.buildActivity(FramesActivity.class).setup().get();
        RecyclerView categories = frames.findViewById(R.id.rvCat);
        waitFor(() -> categories.findViewHolderForAdapterPosition(1) != null);
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();

        // the dialog still offers the download, without a made-up size
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_now) != null);
        // When the size cannot be fetched, the size line is hidden rather than filled with a
        // number.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg_mb).getVisibility());
    }

    @Test
    public void noFramesYetLeavesTheScreenUpAfterTheSecondScan() throws Exception {
        // No category is bundled here, so both scans find no frames on disk.
        FramesActivity frames = Robolectric.buildActivity(FramesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the second scan runs 3 s later
        RecyclerView categories = frames.findViewById(R.id.rvCat);
        // A null holder at position 0 means the list has no rows at all, not even More.
        assertTrue(categories.findViewHolderForAdapterPosition(0) == null);
        // The screen stays open even with nothing to list.
        assertFalse(frames.isFinishing());
    }

    @Test
    public void aFailedDownloadKeepsMoreForAnotherTry() throws Exception {
        bundleOneCategory();

        FramesActivity frames = Robolectric.buildActivity(FramesActivity.class).setup().get();
        RecyclerView categories = frames.findViewById(R.id.rvCat);
        waitFor(() -> categories.findViewHolderForAdapterPosition(1) != null);
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_now) != null);

        // The server answers the pack's address with a web page instead of the zip.
        AppUtils.putStringPref(frames, "server_url", server.baseUrl() + "privacy.html?");
        // The size check has already finished, so only the download sees the new address and
        // fails.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_now).performClick();
        // The "Now" tap replaces the size dialog with a progress dialog as the latest one, and the
        // test waits for that dialog to close.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        // The size pref stays at its default of 0, so the failed download is not recorded as
        // installed.
        assertEquals(0, AppUtils.getIntPref(frames, "Frames_SHARED_SIZE", 0));
        assertFalse(frames.isDestroyed());
        TextView more = categories.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sticker_txt_category_1);
        // More is still at position 1 and can be tapped again.
        assertEquals("More", more.getText().toString());
    }
}
