/*
 * Checks the daily reminder under Robolectric in two stages. Starting the application is expected
 * to have already scheduled an alarm for tomorrow between 6:00 and 18:59. The test then calls the
 * receiver by hand, with items the application holds, and checks the notification it posts. The
 * launcher activity must be registered with the shadow package manager before onReceive runs,
 * because the notification's open intent is compared against that component.
 */
package com.android.alarmservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.model.ImageItem;
import com.pelvavex.photosuit.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @Test
    public void alarmPostsTheStoredItemAndOpensTheApp() {
        // Robolectric creates the application named in the manifest, so this cast holds only while
        // MyApplication is that class. The alarm read below was set when that application started,
        // before the test body ran.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // the application's start set the reminder for tomorrow, between 6:00 and 18:59
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // Both calendars use the default time zone, and the trigger time is turned back into a day
        // and an hour. Calendar.add rolls the year over, so on 31 December both sides give day 1.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        // Both bounds are inclusive on HOUR_OF_DAY, so 18:59 passes and 19:00 fails.
        assertTrue(at.get(Calendar.HOUR_OF_DAY) >= 6 && at.get(Calendar.HOUR_OF_DAY) <= 18);

        // a launcher for getLaunchIntentForPackage
        ComponentName launcher = new ComponentName(app, "com.pelvavex.photosuit.SplashActivity");
        // Robolectric's package manager has no launch activity for the package until one is added.
        // A MAIN/LAUNCHER filter on this component is what lets the receiver's open intent resolve
        // to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        // the list screens hand their items to the application, which keeps one for the reminder
        ArrayList<ImageItem> items = new ArrayList<>();
        // Both items carry the same name, so the notification text is "Rose" whichever of the two
        // the application picks.
        for (int i = 0; i < 2; i++) {
            ImageItem item = new ImageItem();
            item.name = "Rose";
            items.add(item);
        }
        app.setItems(items);

        // The alarm never fires in Robolectric, so onReceive is called directly with the
        // application as context.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two stored items still produce exactly one notification.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Rose", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // contentIntent is a PendingIntent. The shadow hands back the Intent it wraps, so its
        // extras and component can be checked.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(open.hasExtra("notify_open"));
        assertEquals(launcher, open.getComponent());
        // An alarm is still pending after the receiver runs.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
