package com.pelvavex.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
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
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    @Test
    public void squareCropIsReturnedAsASquarePng() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConstants.EXTERNAL_STORAGE_PATH));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File source = new File(AppConstants.EXTERNAL_STORAGE_PATH, "source.png");
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(source)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Intent intent = new Intent().putExtra("image_path", "file://" + source.getAbsolutePath());
        Activity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        ImageView cropView = crop.findViewById(R.id.cropimageview);
        await(() -> cropView.getDrawable() != null);
        crop.findViewById(R.id.ll_Crop1_1).performClick();
        crop.findViewById(R.id.btn_done).performClick();
        await(crop::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String path = shadowOf(crop).getResultIntent().getStringExtra("cropp_path");
        assertTrue(path, path.startsWith("file://") && path.endsWith(".png"));
        Bitmap cropped = BitmapFactory.decodeFile(path.substring("file://".length()));
        assertNotNull(cropped);
        assertEquals(80, cropped.getWidth());
        assertEquals(80, cropped.getHeight());
    }

    /** Image loads and the save task run off the main thread: run the main looper until done. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
