/*
 * Keeps retrying a schedule-update check until it completes, then releases the wakeful intent that
 * started the service and stops the service. A start sets up the handler, registers with the event
 * bus and sends the first request. Failures go through scheduleRequest. With a network, it posts a
 * retry with a growing delay. Without one, it waits for a NetworkConnectionChangedEvent that
 * starts a new request.
 */
package com.elsanor.mobifitnessdemo.android;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateUtils;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.elsanor.mobifitnessdemo.android.receiver.NetworkConnectivityReceiver;
import com.elsanor.mobifitnessdemo.api.SimpleRxSubscriber;
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleLogic;
import com.elsanor.mobifitnessdemo.event.NetworkConnectionChangedEvent;
import com.elsanor.mobifitnessdemo.utils.LogHelper;
import com.elsanor.mobifitnessdemo.utils.Utils;

import javax.inject.Inject;

import dagger.android.DaggerService;

import de.greenrobot.event.EventBus;

public class ScheduleAndroidService extends DaggerService {

    private static final String TAG = "ScheduleAndroidService";
    /**
     * Bounds for the retry delay. scheduleRequest clamps every doubled delay into this range.
     */
    private static final long MAX_INTERVAL = DateUtils.MINUTE_IN_MILLIS * 5;
    private static final long MIN_INTERVAL = DateUtils.SECOND_IN_MILLIS * 2;
    /**
     * Current retry delay in milliseconds. It starts at zero and is reset to zero when there is no
     * network, so backoff restarts from MIN_INTERVAL.
     */
    private long mInterval;
    private Handler mHandler;
    private boolean mIsRunning;
    private Intent mIntent;

    @Inject
    public ScheduleLogic scheduleLogic;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Start commands that arrive while a check is running are ignored, so only the first
        // intent is kept and released on completion.
        if (!mIsRunning) {
            LogHelper.d(TAG, "started service");
            mIsRunning = true;
            mIntent = intent;
            // onStartCommand runs on the main thread, so this handler posts delayed retries to the
            // main looper.
            mHandler = new Handler();
            EventBus.getDefault().register(this);
            request();
        }
        // If the process is killed, the system does not recreate the service.
        return START_NOT_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void request() {
        LogHelper.d(TAG, "started request");
        scheduleLogic.checkUserScheduleUpdates()
                .subscribe(new SimpleRxSubscriber<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        scheduleRequest();
                    }

                    @Override
                    public void onCompleted() {
                        LogHelper.d(TAG, "request success, finishing service");
                        WakefulBroadcastReceiver.completeWakefulIntent(mIntent);
                        stopSelf();
                    }
                });
    }


    // Retries with exponential backoff, or waits for network if there is none
    private void scheduleRequest() {
        if (!Utils.hasNetworkConnection()) {
            LogHelper.d(TAG, "no network, starting listening to network events");
            mInterval = 0;
            NetworkConnectivityReceiver.addListener(this);
        } else {
            // For example, from zero, 0*2=0 is raised to 2 s, then it doubles to 4, 8, and so on
            // up to 256 s. The next doubling to 512 s is capped at 300 s.
            mInterval *= 2;
            mInterval = Math.max(mInterval, MIN_INTERVAL);
            mInterval = Math.min(mInterval, MAX_INTERVAL);

            mHandler.postDelayed(this::request, mInterval);
            LogHelper.d(TAG, "scheduled request in " + mInterval / 1000 + " seconds");
        }
    }

    public void onEventMainThread(NetworkConnectionChangedEvent event) {
        if (Utils.hasNetworkConnection()) {
            LogHelper.d(TAG, "network appeared");
            NetworkConnectivityReceiver.removeListener(this);
            request();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service can only be started.
        return null;
    }

}
