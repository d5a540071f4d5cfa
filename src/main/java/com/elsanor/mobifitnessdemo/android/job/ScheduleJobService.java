/*
 * Runs the user schedule update check as a scheduled job on Lollipop and later. onStartJob
 * subscribes to the check and books the next update for each emitted result. It reports to the job
 * scheduler through jobFinished and asks for a retry on error. onStopJob cancels a subscription
 * that is still running and asks for a reschedule.
 */
package com.elsanor.mobifitnessdemo.android.job;

import static android.os.Build.VERSION_CODES.LOLLIPOP;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;

import com.elsanor.mobifitnessdemo.api.SimpleRxSubscriber;
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleLogic;
import com.elsanor.mobifitnessdemo.domain.model.utils.ScheduleHelper;
import com.elsanor.mobifitnessdemo.utils.LogHelper;

import javax.inject.Inject;

import dagger.android.AndroidInjection;

import rx.Subscription;

@TargetApi(LOLLIPOP)
public class ScheduleJobService extends JobService {

    private static final String TAG = "ScheduleJobService";
    /**
     * Once an error sets this to true, it stays true for this instance, so a later completion on
     * the same instance also requests a reschedule.
     */
    private boolean needsReschedule = false;
    private Subscription subscribe;

    @Inject
    public ScheduleLogic scheduleLogic;

    @Override
    public void onCreate() {
        // Injection must happen before any job callback uses scheduleLogic.
        AndroidInjection.inject(this);
        super.onCreate();
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        LogHelper.d(TAG, "job started");
        subscribe = scheduleLogic.checkUserScheduleUpdates()
                .doOnNext(b -> ScheduleHelper.scheduleNextUserScheduleUpdate())
                .subscribe(new SimpleRxSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogHelper.d(TAG, "request error, rescheduling job");
                        needsReschedule = true;
                        jobFinished(params, needsReschedule);
                    }

                    @Override
                    public void onCompleted() {
                        LogHelper.d(TAG, "request success, finishing job");
                        jobFinished(params, needsReschedule);
                    }
                });
        // Returning true tells the system the work continues asynchronously, so the job stays
        // active until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        LogHelper.d(TAG, "job stopped");
        // A subscription that is still subscribed means the check has not terminated. The check is
        // cancelled, and returning true asks the scheduler to retry later.
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
            LogHelper.d(TAG, "job is not finished. reschedule");
            return true;
        }
        LogHelper.d(TAG, "job is finished.");
        return false;
    }

}
