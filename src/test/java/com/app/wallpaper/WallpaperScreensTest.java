/*
 * Drives the wallpaper screens in Robolectric against a ContentServer started for each test. The
 * tests cover the dashboard's six-image pages and its tap-through to details, and downloading from
 * the details viewer into STORAGE_PATH. They also cover listing and deleting in the gallery
 * viewer, the gallery viewer's start index, and the dashboard's switch to FlickerGrid when the
 * server is down. The static helpers waitFor, shownColor, writePng and serve are imported by the
 * other screen tests, so a change to any of them affects those tests too. setUp empties the app
 * folder and starts a server, and tearDown stops whichever server the field holds at the end.
 */
package com.app.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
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
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WallpaperScreensTest {

    /**
     * The fallback test replaces this server with a new one, so tearDown stops the latest server
     * rather than the first.
     */
    private ContentServer server;
    private Application app;

    /** Runs the main looper, with short sleeps for the HTTP, image and task threads, until done holds (30 s at most). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each pass runs the main looper's queued work, then sleeps for 10 ms so the background
        // threads can progress. A condition that never becomes true ends the loop at the 30-second
        // deadline, and the assert below then fails.
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more pass runs any callbacks posted by the thread that made the condition true, so
        // callers see the settled UI.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** The centre pixel of what the view shows, 0 when it shows no bitmap. */
    public static int shownColor(ImageView view) {
        // A missing or non-bitmap drawable gives 0, the same value as transparent black. Callers
        // therefore compare against opaque colours or test for non-zero.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // For a 40x40 picture this reads pixel (20,20).
        return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Writes a width x height picture of one colour as PNG, making its folder; returns the file. */
    public static File writePng(File file, int color, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The folder is made first, because FileOutputStream throws FileNotFoundException when the
        // parent folder does not exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality value and is lossless, so shownColor later reads back
            // exactly this colour.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file is returned so callers can chain setLastModified onto it.
        return file;
    }

    /** Mounted storage without the app folder, storage permission granted, and the content server stand-in, pointed at. */
    public static ContentServer serve(Application app) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConstants.EXTERNAL_STORAGE_PATH));
        // Removing the app folder means no earlier download shows up in the gallery.
        AppUtils.deleteDirectory(new File(AppConstants.STORAGE_PATH));
        // Both storage permissions are granted up front, so screens that check them find them
        // granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The server is started before pointAt is given the application, so screens built
        // afterwards load from it.
        ContentServer server = new ContentServer(0).start();
        server.pointAt(app);
        return server;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = serve(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String shownName(Activity activity, int id) {
        // Each image slot carries its ImageItem as its tag. The tag is null until a page is bound,
        // so waitFor keeps polling instead of failing on a cast.
        Object item = activity.findViewById(id).getTag();
        return item == null ? null : ((ImageItem) item).name;
    }

    @Test
    public void dashboardPagesBySixAndOpensTheTappedImage() throws Exception {
        final DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The first page holds items 1 to 6: cloud in the first slot and moon in the sixth.
        waitFor(() -> "cloud".equals(shownName(dashboard, R.id.image01)));
        assertEquals("moon", shownName(dashboard, R.id.image06));

        // Next shows items 7 to 12, from peacock to wave.
        dashboard.findViewById(R.id.frm_next).performClick();
        waitFor(() -> "peacock".equals(shownName(dashboard, R.id.image01)));
        assertEquals("wave", shownName(dashboard, R.id.image06));
        // 12 images: the second page is the last, so Next stays on it.
        dashboard.findViewById(R.id.frm_next).performClick();
        // Here nothing should change, so a single idle is enough, and the test then checks that
        // peacock is still shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("peacock", shownName(dashboard, R.id.image01));

        // image02 on the second page is item 8, which is index 7. The extras carry that index as
        // the string "7" and the tapped item as Gson JSON.
        dashboard.findViewById(R.id.image02).performClick();
        Intent details = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ImageDetailsDashActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("7", details.getStringExtra("start"));
        assertEquals("rose", new Gson().fromJson(details.getStringExtra("Category"), ImageItem.class).name);
    }

    @Test
    public void downloadIsListedInTheGalleryAndDeletedFromTheViewer() throws Exception {
        File green = new File(AppConstants.STORAGE_PATH, "x_leaf_Leaf.jpg");
        File blue = new File(AppConstants.STORAGE_PATH, "x_wave_Wave.jpg");
        // The modification times order the two existing downloads: leaf is newer than wave.
        writePng(green, Color.GREEN, 40, 40).setLastModified(2_000_000L);
        writePng(blue, Color.BLUE, 40, 40).setLastModified(1_000_000L);
        // The viewer is opened directly with an item whose fileName the server serves under
        // images/.
        ImageItem cloud = new ImageItem();
        cloud.name = "cloud";
        cloud.title = "Cloud";
        cloud.fileName = "cloud.png";
        Intent intent = new Intent(app, ImageDetailsDashActivity.class)
                .putExtra("start", "0").putExtra("total", "12").putExtra("Category", new Gson().toJson(cloud));
        ImageDetailsDashActivity details = Robolectric.buildActivity(ImageDetailsDashActivity.class, intent).setup().get();
        details.findViewById(R.id.frmDownload).performClick();
        // The downloaded file is named x_name_title. The wait ends once it is as long as the
        // served file.
        final File saved = new File(AppConstants.STORAGE_PATH, "x_cloud_Cloud.jpg");
        waitFor(() -> saved.length() == new File(ContentServer.CONTENT, "images/cloud.png").length());

        // The gallery lists newest first: the just-written cloud, then leaf at 2,000,000 ms, then
        // wave.
        final MyGalleryActivity gallery = Robolectric.buildActivity(MyGalleryActivity.class).setup().get();
        waitFor(() -> "cloud".equals(shownName(gallery, R.id.image01)));
        assertEquals("leaf", shownName(gallery, R.id.image02));

        // The viewer on the first image: Delete removes it and shows the one after it.
        gallery.findViewById(R.id.image01).performClick();
        // Robolectric only records the started activity, so the viewer is built from that recorded
        // intent.
        Intent open = shadowOf(gallery).getNextStartedActivity();
        final ImageDetailsGalleryActivity viewer = Robolectric.buildActivity(ImageDetailsGalleryActivity.class, open).setup().get();
        // The test clicks only once the viewer has enabled this button.
        waitFor(() -> viewer.findViewById(R.id.frmDownload).isEnabled());
        viewer.findViewById(R.id.frmDownload).performClick();
        // Deleting the first image moves the viewer on to the next one, leaf, which is green.
        waitFor(() -> shownColor((ImageView) viewer.findViewById(R.id.imgFullPhoto)) == Color.GREEN);
        assertFalse(saved.exists());
    }

    @Test
    public void galleryViewerOpenedWithoutAnItemShowsTheStartImage() throws Exception {
        // Nothing saved: the actions have no image to act on.
        ImageDetailsGalleryActivity empty = Robolectric.buildActivity(ImageDetailsGalleryActivity.class).setup().get();
        empty.findViewById(R.id.frmShare).performClick();
        empty.findViewById(R.id.frmSetAsWallpaper).performClick();
        assertFalse(empty.isFinishing());

        writePng(new File(AppConstants.STORAGE_PATH, "x_leaf_Leaf.jpg"), Color.GREEN, 40, 40).setLastModified(2_000_000L);
        writePng(new File(AppConstants.STORAGE_PATH, "x_wave_Wave.jpg"), Color.BLUE, 40, 40).setLastModified(1_000_000L);
        // Start "1" of total "2" is the second-newest file, wave, which is blue.
        Intent intent = new Intent(app, ImageDetailsGalleryActivity.class).putExtra("start", "1").putExtra("total", "2");
        final ImageDetailsGalleryActivity viewer = Robolectric.buildActivity(ImageDetailsGalleryActivity.class, intent).setup().get();
        waitFor(() -> shownColor((ImageView) viewer.findViewById(R.id.imgFullPhoto)) == Color.BLUE);
    }

    @Test
    public void dashboardFallsBackToThePhotoGridWhenTheServerIsDown() throws Exception {
        // The server is stopped before the dashboard is built, so the dashboard's request fails.
        // It then finishes and starts FlickerGrid.
        server.stop();
        final DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        waitFor(dashboard::isFinishing);
        assertEquals(FlickerGrid.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        // FlickerGrid is loaded from a fresh server, which tearDown will also stop.
        server = new ContentServer(0).start();
        server.pointAt(app);
        FlickerGrid grid = Robolectric.buildActivity(FlickerGrid.class).setup().get();
        // FlickerGrid's content view holds the GridView as its first child.
        final GridView view = (GridView) ((ViewGroup) grid.findViewById(android.R.id.content)).getChildAt(0);
        // The grid is expected to list four photos.
        waitFor(() -> view.getAdapter().getCount() == 4);
        // A non-zero centre colour in the first cell shows that a bitmap has loaded into it.
        waitFor(() -> view.getChildCount() > 0 && shownColor((ImageView) view.getChildAt(0)) != 0);
    }
}
