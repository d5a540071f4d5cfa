package com.elsanor.mobifitnessdemo.android.receiver;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.elsanor.mobifitnessdemo.android.ScheduleAndroidService;

// Alarm of the user's schedule update where JobScheduler is not available
public class ScheduleReceiver extends WakefulBroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        startWakefulService(context, new Intent(context, ScheduleAndroidService.class));
    }
}
