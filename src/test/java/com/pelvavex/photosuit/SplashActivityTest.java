/*
 * Tests the home screen against a ContentServer started in setUp: its tiles, the flipping ads, a
 * gallery pick, practice pictures and my works. Before each test, setUp wipes the external storage
 * folder and recreates STORAGE_PATH. Each test then launches through launch, and nextStarted takes
 * each activity start in turn. Tests advance the main looper clock for delayed work, such as the
 * config fetch and the ad flips. The Practice, Dash and MyWorks screens are then built from the
 * intents the home screen sent.
 */
package com.pelvavex.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.app.wallpaper.WallpaperScreensTest.waitFor;
import static com.app.wallpaper.WallpaperScreensTest.writePng;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.android.flipViewAds.FlipView;
import com.android.model.PhotoFile;
import com.android.utils.AdConfig;
import com.android.utils.AppConstants;
import com.android.utils.AppUtils;
import com.android.wallpaper.ContentServer;
import com.app.wallpaper.DashboardActivity;
import com.google.gson.Gson;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

/** The home screen and the screens it opens: its tiles, the server's flip ads, a gallery pick, practice pictures, my works. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Application app;
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConstants.EXTERNAL_STORAGE_PATH));
        // Removes files from earlier tests so that works and practice pictures start from nothing.
        // The mkdirs call recreates the app folder inside it.
        AppUtils.deleteDirectory(new File(AppConstants.EXTERNAL_STORAGE_PATH));
        new File(AppConstants.STORAGE_PATH).mkdirs();
        // Started on a free port and linked to the application before any screen is launched.
        server = new ContentServer(0).start();
        server.pointAt(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Without storageGranted, no permission is given, so the screen asks for it. The first-run
     * test relies on that.
     */
    private SplashActivity launch(boolean storageGranted) {
        if (storageGranted) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return (SplashActivity) Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /**
     * peek leaves the start in the queue and get removes it, so repeated calls return each started
     * activity once, in order.
     */
    private static ShadowActivity.IntentForResult nextStarted(Activity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        return shadow.getNextStartedActivityForResult();
    }

    @Test
    public void homeShowsTilesAndFlipsTheServersAds() throws Exception {
        SplashActivity splash = launch(true);
        View decor = splash.getWindow().getDecorView();
        assertTrue(RunApp.visibleTexts(decor).containsAll(Arrays.asList("Start", "Ideas", "My Work", "Privacy Policy")));

        // The config is fetched 2 s after start; its two ad items then show one at a time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LinearLayout ads = splash.findViewById(R.id.ll_ads);
        // One FlipView holds both ad items, and the first one shows.
        waitFor(() -> ads.getChildCount() == 1);
        FlipView flip = (FlipView) ads.getChildAt(0);
        assertEquals(Arrays.asList("Frames"), RunApp.visibleTexts(flip));
        // Advances the clock by 8 s, which is enough for one flip, to the second item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8000));
        assertEquals(1, flip.getCurrentPage());
        assertEquals(Arrays.asList("Stickers"), RunApp.visibleTexts(flip));

        // The server's flickr_img 0 makes Ideas open the wallpaper dashboard.
        splash.findViewById(R.id.lyIdeas).performClick();
        ShadowActivity.IntentForResult ideas = nextStarted(splash);
        assertEquals(DashboardActivity.class.getName(), ideas.intent.getComponent().getClassName());
    }

    /** Start, Gallery, and the picker answers with picked. */
    private static void pickFromGallery(SplashActivity splash, Uri picked) throws InterruptedException {
        splash.findViewById(R.id.lyStart).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_gallery).performClick();
        ShadowActivity.IntentForResult pick = nextStarted(splash);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Delivers the picker's answer as the result for the exact intent that was sent. idle then
        // runs the work it posts.
        shadowOf(splash).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void galleryPickOpensTheEditorAndAnUnresolvedPickOpensNothing() throws Exception {
        File png = new File(AppConstants.EXTERNAL_STORAGE_PATH, "picked.png");
        writePng(png, Color.RED, 40, 40);
        SplashActivity splash = launch(true);
        pickFromGallery(splash, Uri.fromFile(png));
        // A file URI reaches the editor as the file's absolute path in "image_uri".
        Intent dash = nextStarted(splash).intent;
        assertEquals(DashActivity.class.getName(), dash.getComponent().getClassName());
        assertEquals(png.getAbsolutePath(), dash.getStringExtra("image_uri"));

        // A pick that names no file (a cloud photo) must not reopen the previous one.
        pickFromGallery(splash, Uri.parse("content://cloud.example/photo/1"));
        // Nothing is started at all, not even the previous picture's editor.
        assertNull(shadowOf(splash).getNextStartedActivityForResult());
    }

    @Test
    public void firstRunCopiesPracticePicturesAndOneOpensTheEditor() throws Exception {
        AppUtils.putIntPref(app, AdConfig.countPrefKeys[0], 3); // a sticker pack is installed
        SplashActivity splash = launch(false);
        // With no permission granted, launch asks for storage with STORAGE_PERMISSION_CODE.
        assertEquals(AppConstants.STORAGE_PERMISSION_CODE, shadowOf(splash).getLastRequestedPermission().requestCode);
        // The permission request is recorded as a started activity, and this call consumes it so
        // the next call finds the practice screen.
        nextStarted(splash); // the system's permission prompt
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The empty arrays are enough here, because access was already granted through the shadow
        // application just above.
        splash.onRequestPermissionsResult(AppConstants.STORAGE_PERMISSION_CODE, new String[0], new int[0]);

        Intent practice = nextStarted(splash).intent;
        assertEquals(PracticeImageActivityNew.class.getName(), practice.getComponent().getClassName());
        PracticeImageActivityNew screen = Robolectric.buildActivity(PracticeImageActivityNew.class, practice).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = screen.findViewById(R.id.rv_grid_sticker);
        // The first practice picture is at position 0.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent dash = nextStarted(screen).intent;
        String uri = dash.getStringExtra("image_uri");
        assertTrue(uri, uri.endsWith("/practice/01_flowers/01.data"));
        // The file named in the intent must be a decodable bitmap, 240 pixels wide.
        assertEquals(240, BitmapFactory.decodeFile(Uri.parse(uri).getPath()).getWidth());
        // The practice screen keeps its own download counts: the sticker screen's stay.
        assertEquals(3, AppUtils.getIntPref(app, AdConfig.countPrefKeys[0], 0));
    }

    @Test
    public void myWorksListsASavedWorkAndOpensTheViewer() throws Exception {
        Bitmap blue = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        // savePicture returns the saved file's path. The viewer intent must carry that same path.
        String saved = AppUtils.savePicture(app, blue, app.getString(R.string.app_name) + "_1", 100, "jpg");
        SplashActivity splash = launch(true);
        splash.findViewById(R.id.lymywork).performClick();
        Intent works = nextStarted(splash).intent;
        assertEquals(MyWorksActivity.class.getName(), works.getComponent().getClassName());

        MyWorksActivity screen = Robolectric.buildActivity(MyWorksActivity.class, works).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With one saved work, the no-media layout is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_imgNoMedia).getVisibility());
        screen.findViewById(R.id.image01).performClick();
        ShadowActivity.IntentForResult viewer = nextStarted(screen);
        assertEquals(ImageViewsActivity.class.getName(), viewer.intent.getComponent().getClassName());
        assertEquals("0", viewer.intent.getStringExtra("start"));
        // The viewer opens at index 0 of a total of 1 work.
        assertEquals("1", viewer.intent.getStringExtra("total"));
        assertEquals(saved, new Gson().fromJson(viewer.intent.getStringExtra("FrameCategory"), PhotoFile.class).path);

        // "Let's start" copies the practice pictures, then offers camera or gallery; a choice closes the offer.
        screen.findViewById(R.id.btn_letsStart).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ll_gallery) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.ll_gallery).performClick();
        // Choosing gallery closes the offer before the picker starts.
        assertFalse(offer.isShowing());
        assertEquals(Intent.ACTION_GET_CONTENT, nextStarted(screen).intent.getAction());
        // The practice pictures have been copied by the time the picker starts.
        assertTrue(new File(AppConstants.STORAGE_PATH, "practice/02_sky/02.data").exists());
    }
}
