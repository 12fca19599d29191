package com.pelvavex.photosuit;
import static org.junit.Assert.*;
import android.graphics.Bitmap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;
@RunWith(RobolectricTestRunner.class) @org.robolectric.annotation.Config(application=android.app.Application.class)
public class SmokeTest {
  @Test public void works() {
    assertEquals("Photo pe Hindi Shayari Likhe", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    Bitmap b = Bitmap.createBitmap(4,4,Bitmap.Config.ARGB_8888); b.setPixel(1,1,0xff112233); assertEquals(0xff112233, b.getPixel(1,1));
  }
}
