package com.android.alarmservice;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.android.model.ImageItem;
import com.android.utils.AppUtils;
import com.android.utils.Logger;
import com.google.gson.Gson;
import com.tma.photo.pe.hindi.shayari.likhe.hindiname.R;

/**
 * The daily reminder: the alarm goes off at the time AppUtils.getNextAlarmTime picks, and the
 * notification shows the item MyApplication stored under APP_NOTIFY_DATA. Tapping it opens the
 * app with the "notify_open" extra.
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "AlarmReceiver";
    private static final String CHANNEL_ID = "daily";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String data = AppUtils.getStringPref(context, "APP_NOTIFY_DATA", "");
            if (data.length() > 0) {
                ImageItem item = new Gson().fromJson(data, ImageItem.class);
                String text = item.title != null && item.title.length() > 0 ? item.title : item.name;

                Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                open.putExtra("notify_open", true);
                open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent tap = PendingIntent.getActivity(context, 0, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                            context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
                    builder = new Notification.Builder(context, CHANNEL_ID);
                } else {
                    builder = new Notification.Builder(context);
                }
                builder.setSmallIcon(android.R.drawable.ic_menu_gallery)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(text)
                        .setContentIntent(tap)
                        .setAutoCancel(true);
                manager.notify(NOTIFICATION_ID, builder.build());
                AppUtils.incrementNotificationCount(context);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        // the next reminder
        setAlarm(context);
    }

    /** Sets the one alarm for the next day, at the time AppUtils picks. */
    public void setAlarm(Context context) {
        long time = AppUtils.getNextAlarmTime(1);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, getAlarmIntent(context));
        AppUtils.putStringPref(context, "REPEAT_TIME", AppUtils.formatDate(time, "dd/MM/yyyy HH:mm"));
        Logger.debug(TAG, "alarm set for " + time);
    }

    public void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getAlarmIntent(context));
    }

    private PendingIntent getAlarmIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
