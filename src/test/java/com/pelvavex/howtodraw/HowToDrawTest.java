/*
 * Walks the drawing tutorial against a ContentServer started for each test. MainActivity lists
 * categories with a name, a level and a step count. Tapping one opens DashboardActivity, which
 * pages through the steps, and finishing stores the reached page as "category_page". Resuming
 * MainActivity then shows a return button that reopens DashboardActivity at that page. The polling
 * comes from WallpaperScreensTest.waitFor.
 */
package com.pelvavex.howtodraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.app.wallpaper.WallpaperScreensTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HowToDrawTest {

    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = new ContentServer(0).start();
        // pointAt is given the same application the activities below use, so they load from this
        // server.
        server.pointAt(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(Activity activity, int id) {
        // getText can be a styled CharSequence, so it is turned into a String before comparing.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static DashboardActivity openDashboard(Activity main) {
        // Robolectric records the started intent without launching it. The dashboard is built from
        // that intent so its extras arrive as the app sent them.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
    }

    @Test
    public void categoriesListWithLevelsAndTheStepsAreWalkedThenReopenedAtTheFinishedPage() throws Exception {
        // The controller is kept so the test can pause and resume MainActivity after the dashboard
        // finishes.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The first name is empty until the category list has loaded.
        waitFor(() -> !text(main, R.id.txt_category_name1).isEmpty());
        assertEquals("Cute Bird", text(main, R.id.txt_category_name1));
        assertEquals("Easy", text(main, R.id.txt_category_level1));
        assertEquals("3", text(main, R.id.txt_category_step1));
        assertEquals("Big Cat", text(main, R.id.txt_category_name2));
        assertEquals("Medium", text(main, R.id.txt_category_level2));
        // With two categories listed, the third slot is INVISIBLE, keeping its space rather than
        // collapsing. The return button is GONE because no page has been stored yet.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.lay_category_item3).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_return).getVisibility());

        main.findViewById(R.id.lay_category_item1).performClick();
        DashboardActivity dash = openDashboard(main);
        assertEquals("1/3", text(dash, R.id.tv_pagenumber));
        dash.findViewById(R.id.iv_next).performClick();
        dash.findViewById(R.id.iv_next).performClick();
        assertEquals("3/3", text(dash, R.id.tv_pagenumber));
        // On the last page Next is hidden.
        assertEquals(View.GONE, dash.findViewById(R.id.iv_next).getVisibility());
        dash.findViewById(R.id.iv_prev).performClick();
        assertEquals("2/3", text(dash, R.id.tv_pagenumber));
        // The finish button is hidden on 2/3; it only appears on the last page, where it is tapped
        // below.
        assertEquals(View.GONE, dash.findViewById(R.id.iv_finish_next).getVisibility());
        dash.findViewById(R.id.iv_next).performClick();
        dash.findViewById(R.id.iv_finish_next).performClick();
        // The stored page is zero-based: 3/3 is saved as 2.
        assertEquals(2, AppUtils.getIntPref(dash, "category_page", 0));
        assertTrue(dash.isFinishing());

        // Pausing and resuming runs onResume again, which is what reveals the return button once a
        // page is stored.
        controller.pause().resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_return).getVisibility());
        main.findViewById(R.id.rl_return).performClick();
        DashboardActivity reopened = openDashboard(main);
        // 150 ms lets the dashboard's delayed jump to the stored page run. ViewPager item 2 is
        // page 3 of 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals("3/3", text(reopened, R.id.tv_pagenumber));
        assertEquals(2, ((com.android.views.NestingViewPager) reopened.findViewById(R.id.viewPager)).getCurrentItem());
    }
}
