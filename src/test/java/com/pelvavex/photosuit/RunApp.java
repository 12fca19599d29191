/*
 * Starts a ContentServer on a free port, points the app at it and launches one activity: the
 * launcher activity, or the class named by the "activity" system property. It runs the main looper
 * for six simulated seconds, then prints the visible texts of the activity window and of any
 * dialog still showing. Finally it draws the window into target/run/<SimpleName>.png. The finally
 * block stops the server even if launching or drawing throws.
 */
package com.pelvavex.photosuit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.wallpaper.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): `mvn -B -q test -Dtest=RunApp [-Dactivity=<class>]`. Runs the
 * launcher activity (or the one named) against the content server stand-in, prints the visible
 * texts and saves a screenshot under target/run/. Its name keeps it out of a plain `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 lets the system choose a free port, so runs do not clash with other listeners.
        ContentServer server = new ContentServer(0).start();
        try {
            server.pointAt(app);
            String name = System.getProperty("activity");
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // Only a different class name replaces the launcher component. The new intent is still
            // built from the launch intent, so its action and categories are kept.
            if (name != null && !name.equals(intent.getComponent().getClassName())) {
                intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).setClassName(app, name);
            }
            // asSubclass throws ClassCastException if the named class is not an Activity.
            // Class.forName throws if the class does not exist.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // 6000 ms in 100 ms steps is 60 rounds, which takes about 1.8 s of real time in
            // sleeps.
            runLooper(6000);

            View decor = activity.getWindow().getDecorView();
            System.out.println("== " + type.getName());
            for (String text : visibleTexts(decor)) {
                System.out.println(text);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // getLatestDialog can return a dialog that has already been dismissed, so it is
            // printed only while it is still showing.
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                for (String text : visibleTexts(dialog.getWindow().getDecorView())) {
                    System.out.println(text);
                }
            }
            File png = new File("target/run/" + type.getSimpleName() + ".png");
            // Creates target/run on the first run, because FileOutputStream does not create
            // directories.
            png.getParentFile().mkdirs();
            // Bitmap.createBitmap throws IllegalArgumentException for a zero width or height, so
            // the decor view must have been laid out by now.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // Quality 100 has no effect on PNG, which is lossless.
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper and its clock in steps, giving the server's answers time to arrive. */
    static void runLooper(long millis) throws InterruptedException {
        // Each round advances the main looper's clock by 100 ms, then sleeps 30 ms of real time so
        // background threads can finish and post their results.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    /** The texts of the shown TextViews (buttons included) under view, in layout order. */
    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown is false if any ancestor is hidden. Empty texts are skipped, so blank fields add
        // no lines.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Depth-first: a view's own text comes before its children's texts, and children are
        // visited in index order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
