/*
 * Builds the two alarm PendingIntents that wake this receiver, schedules and cancels the reminder
 * alarm, and routes each delivered action to NotificationLogic. Both intents target this receiver
 * but differ in action and request code, so neither replaces the other. Boot completion and
 * replacement of the app package trigger a rebuild of all notifications and schedule the next
 * user-schedule update again.
 */
package com.elsanor.mobifitnessdemo.android.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.elsanor.mobifitnessdemo.domain.model.logic.NotificationLogic;
import com.elsanor.mobifitnessdemo.domain.model.utils.ScheduleHelper;
import com.elsanor.mobifitnessdemo.utils.LogHelper;

import javax.inject.Inject;

import dagger.android.DaggerBroadcastReceiver;

public class AlarmReceiver extends DaggerBroadcastReceiver
{
    private static final String TAG = "AlarmReceiver";
    private static final String ACTION_DAY = "com.elsanor.mobifitnessdemo.action.WORKOUT_DAY_ALARM";
    private static final String ACTION_REMINDER = "com.elsanor.mobifitnessdemo.action.WORKOUT_REMINDER_ALARM";
    private static final int REQUEST_DAY = 1;
    private static final int REQUEST_REMINDER = 2;

    @Inject
    public NotificationLogic notificationLogic;

    // Fires once a day at the time chosen for the "workouts of the day" notification
    public static PendingIntent getDayIntent(Context context)
    {
        return getBroadcast(context, ACTION_DAY, REQUEST_DAY);
    }

    // Fires at the nearest reminder before a booked class
    public static PendingIntent getExactIntent(Context context)
    {
        return getBroadcast(context, ACTION_REMINDER, REQUEST_REMINDER);
    }

    /**
     * Tries an exact alarm that may fire during Doze. On Android 12 and later without exact-alarm
     * permission it falls back to an inexact alarm that can still fire while idle. A
     * SecurityException ends in a plain set, which the system may defer.
     */
    public static void scheduleExactAlarm(Context context, long triggerAtMillis, PendingIntent intent)
    {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null)
            return;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, intent);
            } else {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, intent);
            }
        } catch (SecurityException e) {
            LogHelper.e(TAG, "Failed to schedule exact alarm due to missing permission: " + e);
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, intent);
        }
    }

    public static void cancelExactAlarm(Context context)
    {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Only the reminder alarm is cancelled; the day alarm keeps running.
        if (alarmManager != null)
            alarmManager.cancel(getExactIntent(context));
    }

    private static PendingIntent getBroadcast(Context context, String action, int requestCode)
    {
        Intent intent = new Intent(context, AlarmReceiver.class).setAction(action);
        // FLAG_UPDATE_CURRENT reuses the PendingIntent already matching this request code and
        // action rather than creating another one. FLAG_IMMUTABLE is required on Android 12 and
        // later.
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // super.onReceive performs the Dagger injection, so notificationLogic can only be used
        // after this call.
        super.onReceive(context, intent);
        String action = intent.getAction();
        LogHelper.i(TAG, "onReceive " + action);
        if (ACTION_DAY.equals(action)) {
            notificationLogic.manageSameDayNotifications();
        } else if (ACTION_REMINDER.equals(action)) {
            notificationLogic.manageReminderNotifications();
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)
                || Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
            notificationLogic.manageAllNotifications();
            ScheduleHelper.INSTANCE.scheduleNextUserScheduleUpdate();
        }
    }
}
