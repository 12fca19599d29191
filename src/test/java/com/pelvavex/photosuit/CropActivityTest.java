package com.pelvavex.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.app.wallpaper.WallpaperScreensTest.waitFor;
import static com.app.wallpaper.WallpaperScreensTest.writePng;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.widget.ImageView;

import com.android.utils.AppConstants;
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
public class CropActivityTest {

    @Test
    public void squareCropIsReturnedAsASquarePng() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConstants.EXTERNAL_STORAGE_PATH));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The source is 120 wide and 80 high. A square crop is bounded by the shorter side, so
        // 80x80 is expected.
        File source = writePng(new File(AppConstants.EXTERNAL_STORAGE_PATH, "source.png"), Color.RED, 120, 80);

        Intent intent = new Intent().putExtra("image_path", "file://" + source.getAbsolutePath());
        Activity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        ImageView cropView = crop.findViewById(R.id.cropimageview);
        // The ratio is chosen only after the image has loaded into the crop view.
        waitFor(() -> cropView.getDrawable() != null);
        crop.findViewById(R.id.ll_Crop1_1).performClick();
        crop.findViewById(R.id.btn_done).performClick();
        // The activity finishes only after the result has been set, so the result is read after
        // this wait.
        waitFor(crop::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String path = shadowOf(crop).getResultIntent().getStringExtra("cropp_path");
        // The path is used as the assert message so a failure shows the value.
        assertTrue(path, path.startsWith("file://") && path.endsWith(".png"));
        Bitmap cropped = BitmapFactory.decodeFile(path.substring("file://".length()));
        assertNotNull(cropped);
        assertEquals(80, cropped.getWidth());
        assertEquals(80, cropped.getHeight());
    }
}
