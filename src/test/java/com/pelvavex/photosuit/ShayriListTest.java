/*
 * Tests the shayari list screen. It shows the string array three entries to a page in ts1 to ts3,
 * and Next and Previous change the page. Tapping an entry finishes the screen with RESULT_OK and
 * that text in "shayritext".
 */
package com.pelvavex.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShayriListTest {

    @Test
    public void pagesThroughTheListAndReturnsTheTappedText() {
        ShayriList activity = Robolectric.buildActivity(ShayriList.class).setup().get();
        String[] shayris = activity.getResources().getStringArray(R.array.shayri_list);
        // Eight entries at three per page give pages starting at 0, 3 and 6. The last page holds
        // entries 6 and 7.
        assertEquals(8, shayris.length);
        TextView ts1 = activity.findViewById(R.id.ts1);
        TextView ts2 = activity.findViewById(R.id.ts2);
        TextView ts3 = activity.findViewById(R.id.ts3);
        assertEquals(shayris[0], ts1.getText().toString());

        // The last page holds the two entries left over, then Next wraps to the first page.
        activity.findViewById(R.id.frm_next).performClick();
        activity.findViewById(R.id.frm_next).performClick();
        assertEquals(shayris[6], ts1.getText().toString());
        assertEquals(shayris[7], ts2.getText().toString());
        // The third slot on the short last page is cleared, not left showing an older entry.
        assertEquals("", ts3.getText().toString());
        // Next on the last page goes back to page 0.
        activity.findViewById(R.id.frm_next).performClick();
        assertEquals(shayris[0], ts1.getText().toString());

        // Previous on the first page does not go back to the last page; the screen stays on page
        // 0.
        activity.findViewById(R.id.frm_previous).performClick();
        assertEquals(shayris[0], ts1.getText().toString());
        activity.findViewById(R.id.frm_next).performClick();
        activity.findViewById(R.id.frm_next).performClick();
        activity.findViewById(R.id.frm_previous).performClick();
        // Next, Next and then Previous land on page 1, so ts1 shows entry 3.
        assertEquals(shayris[3], ts1.getText().toString());

        // On page 1, ts2 holds entry 4, and that entry is what the result must carry.
        ts2.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(shayris[4], shadowOf(activity).getResultIntent().getStringExtra("shayritext"));
        assertTrue(activity.isFinishing());
    }
}
