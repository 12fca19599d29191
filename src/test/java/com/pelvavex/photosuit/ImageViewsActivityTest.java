/*
 * Tests the full-screen viewer of saved works, telling pictures apart by their solid colour. It
 * writes three 40×40 PNGs to the public Pictures folder, with modification times in the order red,
 * then green, then blue from newest to oldest. The test expects them at indices 0, 1 and 2. It
 * opens the viewer at index 0 with the red file passed as a JSON PhotoFile, steps forward and
 * back, and deletes the shown work. It then opens a second viewer by index alone.
 */
package com.pelvavex.photosuit;

import static com.app.wallpaper.WallpaperScreensTest.shownColor;
import static com.app.wallpaper.WallpaperScreensTest.waitFor;
import static com.app.wallpaper.WallpaperScreensTest.writePng;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.widget.ImageView;

import com.android.model.PhotoFile;
import com.android.utils.AppConstants;
import com.android.utils.AppUtils;
import com.google.gson.Gson;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ImageViewsActivityTest {

    @Test
    public void stepsThroughSavedWorksAndDeletesOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The viewer reads Environment's public Pictures folder. These lines put that folder under
        // EXTERNAL_STORAGE_PATH, report the storage as mounted and grant storage access.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConstants.EXTERNAL_STORAGE_PATH));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File works = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Photo pe Hindi Shayari Likhe");
        // Removes works left from earlier runs, so the folder holds exactly the three written
        // below.
        AppUtils.deleteDirectory(works);
        File red = new File(works, "Photo pe Hindi Shayari Likhe_3.png");
        // The newest time goes to red. The other two get older times, so the order is red, then
        // green, then blue.
        writePng(red, Color.RED, 40, 40).setLastModified(3_000_000L);
        writePng(new File(works, "Photo pe Hindi Shayari Likhe_2.png"), Color.GREEN, 40, 40).setLastModified(2_000_000L);
        writePng(new File(works, "Photo pe Hindi Shayari Likhe_1.png"), Color.BLUE, 40, 40).setLastModified(1_000_000L);
        PhotoFile first = new PhotoFile();
        first.path = red.getAbsolutePath();
        // start and total are passed as strings, not ints.
        Intent intent = new Intent(app, ImageViewsActivity.class)
                .putExtra("start", "0").putExtra("total", "3").putExtra("FrameCategory", new Gson().toJson(first));
        final ImageViewsActivity viewer = Robolectric.buildActivity(ImageViewsActivity.class, intent).setup().get();
        final ImageView photo = (ImageView) viewer.findViewById(R.id.imgFullPhoto);
        // The picture is loaded asynchronously, so the test polls the shown colour instead of
        // reading it once.
        waitFor(() -> shownColor(photo) == Color.RED);

        viewer.findViewById(R.id.frm_next).performClick();
        waitFor(() -> shownColor(photo) == Color.GREEN);
        viewer.findViewById(R.id.frm_previous).performClick();
        waitFor(() -> shownColor(photo) == Color.RED);

        // Deleting the first work shows the one that takes its place.
        viewer.findViewById(R.id.frmDownload).performClick();
        // After the delete, green (formerly index 1) moves up to index 0 and is shown without any
        // navigation.
        waitFor(() -> shownColor(photo) == Color.GREEN);
        assertFalse(red.exists());

        // Opened at an index without the work itself, the viewer shows the work at that index.
        Intent byIndex = new Intent(app, ImageViewsActivity.class).putExtra("start", "1").putExtra("total", "2");
        final ImageView second = (ImageView) Robolectric.buildActivity(ImageViewsActivity.class, byIndex).setup().get().findViewById(R.id.imgFullPhoto);
        waitFor(() -> shownColor(second) == Color.BLUE);
    }
}
