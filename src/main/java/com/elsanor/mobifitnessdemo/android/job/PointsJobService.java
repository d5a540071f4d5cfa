/*
 * Sends a batch of codes to the server as a JobScheduler job that only needs some network.
 * scheduleJob stores the codes in the job extras. onStartJob sends them in order through
 * AccountLogic, posts an event for each response that adds points, and keeps only the codes that
 * failed for a temporary reason. If every code fails that way, the same job is retried with
 * backoff; if only some do, a new job holds just those codes. The subscription field lets
 * onStopJob cancel a run still in flight.
 */
package com.elsanor.mobifitnessdemo.android.job;

import static android.os.Build.VERSION_CODES.LOLLIPOP;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;
import android.text.TextUtils;

import com.elsanor.mobifitnessdemo.api.ApiException;
import com.elsanor.mobifitnessdemo.api.SimpleRxSubscriber;
import com.elsanor.mobifitnessdemo.api.models.AddPointsResponse;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.event.PointsAddedRemotelyEvent;
import com.elsanor.mobifitnessdemo.utils.LogHelper;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import dagger.android.AndroidInjection;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

// Sends the codes of completed shares to earn loyalty points
@TargetApi(LOLLIPOP)
public class PointsJobService extends JobService {

    private static final String TAG = "PointsJobService";
    private static final String EXTRA_CODES = "codes";
    private static final int JOB_ID_BASE = 1000;
    private static final int JOB_ID_RANGE = 1000;
    private static final long BACKOFF_MILLIS = 30_000L;

    private Subscription subscribe;

    @Inject
    public AccountLogic accountLogic;

    @Inject
    public FranchisePrefs franchisePrefs;

    public static void scheduleJob(Context context, List<String> codes) {
        // An empty list schedules no job.
        if (codes.isEmpty()) return;

        PersistableBundle extras = new PersistableBundle();
        extras.putStringArray(EXTRA_CODES, codes.toArray(new String[0]));
        // The remainder is taken before Math.abs, so it lies in -999..999 and the id lands in
        // 1000..1999. For example, a hash of -1234567 gives -567, then 567, and the id is 1567.
        // The same list in the same order always gets the same id, so scheduling it again replaces
        // the pending job.
        int jobId = JOB_ID_BASE + Math.abs(TextUtils.join(",", codes).hashCode() % JOB_ID_RANGE);

        JobInfo job = new JobInfo.Builder(jobId, new ComponentName(context, PointsJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setBackoffCriteria(BACKOFF_MILLIS, JobInfo.BACKOFF_POLICY_EXPONENTIAL)
                .setExtras(extras)
                .build();

        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            scheduler.schedule(job);
        }
    }

    @Override
    public void onCreate() {
        AndroidInjection.inject(this);
        super.onCreate();
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        String[] codes = params.getExtras().getStringArray(EXTRA_CODES);
        // A missing or empty extra, or bonuses switched off for the franchise, drops the codes.
        // Returning false tells the system there is no work left for this job.
        if (codes == null || codes.length == 0 || !franchisePrefs.getFeatures().isBonusesEnabled()) {
            LogHelper.d(TAG, "nothing to send");
            return false;
        }

        LogHelper.d(TAG, "job started for " + codes.length + " codes");
        // concatMap sends one code at a time. A success maps to an empty string; an error maps to
        // the code itself if temporary, or to an empty string if final. The filter therefore keeps
        // only codes worth retrying, and toList emits them as one list after every request has
        // ended.
        subscribe = Observable.from(codes)
                .concatMap(code -> accountLogic.addPoints(code, null)
                        .doOnNext(this::notifyPointsAdded)
                        .map(response -> "")
                        .onErrorReturn(e -> isTemporaryError(e) ? code : ""))
                .filter(code -> !code.isEmpty())
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleRxSubscriber<List<String>>() {
                    @Override
                    public void onNext(List<String> failedCodes) {
                        // With 3 codes all failing temporarily, the whole job is retried with
                        // exponential backoff starting at 30 s. With 1 of 3 failing, that code
                        // moves to a new job and this one ends without retry.
                        if (failedCodes.size() == codes.length) {
                            LogHelper.d(TAG, "request error, rescheduling job");
                            jobFinished(params, true);
                        } else {
                            if (!failedCodes.isEmpty()) {
                                scheduleJob(PointsJobService.this, failedCodes);
                            }
                            jobFinished(params, false);
                        }
                    }
                });
        // Returning true keeps the job running until the subscriber calls jobFinished.
        return true;
    }

    private void notifyPointsAdded(AddPointsResponse response) {
        if (response.getPoints() > 0) {
            EventBus.getDefault().post(new PointsAddedRemotelyEvent(
                    response.getPoints(), response.isStatusAppeared(), response.getComment()));
        }
    }

    // Only the failures that may pass on another try are retried
    private static boolean isTemporaryError(Throwable e) {
        LogHelper.d(TAG, "points request failed: " + e);
        // Errors other than ApiException count as temporary only when they are I/O errors.
        if (!(e instanceof ApiException)) return e instanceof IOException;
        switch (((ApiException) e).getErrorType()) {
            case NO_NETWORK:
            case SERVER_TIMEOUT:
            case SERVER_UNAVAILABLE:
            case SERVER_502:
            case TRY_LATER:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // A subscription not yet unsubscribed means the requests are still running. It is
        // cancelled and the job is asked to be rescheduled; otherwise nothing is retried.
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
            LogHelper.d(TAG, "job is not finished. reschedule");
            return true;
        }
        return false;
    }
}
