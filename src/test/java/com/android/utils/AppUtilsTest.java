/*
 * Tests AppUtils' storage helpers against Robolectric's simulated external storage. The first test
 * saves bitmaps into a named folder under the public Pictures directory and lists them newest
 * first. The second reads "x_name_title" files in STORAGE_PATH as ImageItems, finds one by a name
 * fragment, and removes it. setUp gives every test the same mounted root with an emptied
 * STORAGE_PATH, so files left by one test cannot change the counts in the next.
 */
package com.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import com.android.model.ImageItem;
import com.android.model.PhotoFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Without this call, Environment.getExternalStorageState would not report the storage as
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // AppConstants keeps the first test's storage root: use that one, emptied.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConstants.EXTERNAL_STORAGE_PATH));
        // The folder is deleted and then recreated. This empties it, and it still exists for
        // createNewFile, which throws IOException when the parent folder is missing.
        AppUtils.deleteDirectory(new File(AppConstants.STORAGE_PATH));
        new File(AppConstants.STORAGE_PATH).mkdirs();
    }

    @Test
    public void savedPicturesAreListedNewestFirst() {
        // An 8x8 bitmap is enough: pixel (4,4) lies inside it.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        String older = AppUtils.savePicture(app, red, "Photo pe Hindi Shayari Likhe_1", 100, "jpg");
        String newer = AppUtils.savePicture(app, red, "Photo pe Hindi Shayari Likhe_2", 100, "png");
        // This third save is expected to be left out of the listing, which counts two files.
        AppUtils.savePicture(app, red, "other", 100, "png");
        // Both saves happen within moments of each other, so their times are set by hand. The
        // newer file gets 2,000,000 ms and must come first in the listing.
        new File(older).setLastModified(1_000_000L);
        new File(newer).setLastModified(2_000_000L);

        File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Photo pe Hindi Shayari Likhe");
        // savePicture returns the full path: the app's folder under Pictures plus the name and the
        // extension it was given.
        assertEquals(new File(pictures, "Photo pe Hindi Shayari Likhe_1.jpg").getPath(), older);
        // The PNG file is decoded because PNG is lossless, so the centre pixel comes back exactly
        // red. The JPEG could shift the colour.
        assertEquals(Color.RED, BitmapFactory.decodeFile(newer).getPixel(4, 4));

        ArrayList<PhotoFile> files = AppUtils.loadPictureFiles();
        assertEquals(2, files.size());
        assertEquals(newer, files.get(0).path);
        assertEquals(older, files.get(1).path);
    }

    @Test
    public void savedPhotosAreNamedXNameTitle() throws Exception {
        File rose = new File(AppConstants.STORAGE_PATH, "x_rose_Good Morning.jpg");
        File sun = new File(AppConstants.STORAGE_PATH, "x_sun_Night.jpg");
        // Only rose and sun fit x_name_title. "x_a_b_c" has one separator too many and "plain"
        // lacks the prefix, and the count of 2 shows that both are skipped.
        for (File f : new File[]{rose, sun, new File(AppConstants.STORAGE_PATH, "x_a_b_c.jpg"), new File(AppConstants.STORAGE_PATH, "plain.jpg")}) {
            f.createNewFile();
        }
        // sun is newer, so it is listed first.
        rose.setLastModified(1_000_000L);
        sun.setLastModified(2_000_000L);

        ArrayList<ImageItem> photos = AppUtils.loadSavedPhotos();
        assertEquals(2, photos.size());
        assertEquals("sun", photos.get(0).name);
        assertEquals("Night", photos.get(0).title);
        assertEquals("rose", photos.get(1).name);
        assertEquals("Good Morning", photos.get(1).title);
        assertEquals(rose.getAbsolutePath(), photos.get(1).path);

        // The query keeps the underscores around the name, as the name sits in "x_rose_Good
        // Morning.jpg".
        assertTrue(AppUtils.hasPhotoNamed(app, "_rose_"));
        assertEquals(rose.getAbsolutePath(), AppUtils.findPhotoPath(app, "_rose_"));

        // After the removal both lookups miss, and only sun is left in the list.
        AppUtils.removeFromDownloads(app, rose);
        assertFalse(AppUtils.hasPhotoNamed(app, "_rose_"));
        assertNull(AppUtils.findPhotoPath(app, "_rose_"));
        assertEquals(1, AppUtils.loadSavedPhotos().size());
    }
}
