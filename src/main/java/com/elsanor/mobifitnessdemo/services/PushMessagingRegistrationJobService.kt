/*
 * JobScheduler job that sends the push token through PushTokenSender whenever any network is
 * available. scheduleJob builds the job, and onStartJob subscribes on an io thread and reports
 * back on the main thread. onStopJob cancels the subscription, and a failed send asks the system
 * to retry with exponential backoff.
 */
package com.elsanor.mobifitnessdemo.services

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import com.elsanor.mobifitnessdemo.android.integration.CrashReportingService
import com.elsanor.mobifitnessdemo.android.integration.PushNotificationManager
import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.utils.LogHelper
import dagger.android.AndroidInjection
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import javax.inject.Inject

class PushMessagingRegistrationJobService : JobService() {

    companion object {
        private const val TAG = "PushRegistrationJob"
        /**
         * Scheduling again with this fixed id replaces a pending job with the same id instead of
         * adding a second one.
         */
        private const val JOB_ID = 3
        /**
         * Backoff starts at 30 seconds and grows exponentially, so retries wait about 30 s, then
         * 60 s, then 120 s.
         */
        private const val BACKOFF_MILLIS = 30_000L

        @JvmStatic
        fun scheduleJob(context: Context) {
            val job = JobInfo.Builder(JOB_ID, ComponentName(context, PushMessagingRegistrationJobService::class.java))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setBackoffCriteria(BACKOFF_MILLIS, JobInfo.BACKOFF_POLICY_EXPONENTIAL)
                .build()
            // Without a JobScheduler the call returns quietly and no job is scheduled.
            val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler ?: return
            scheduler.schedule(job)
        }
    }

    @Inject
    lateinit var pushNotificationManager: PushNotificationManager

    @Inject
    lateinit var crashReportingService: CrashReportingService

    @Inject
    lateinit var serverApi: ServerApi

    private var subscription: Subscription? = null

    override fun onCreate() {
        // Injection comes before super.onCreate so the lateinit fields are set before onStartJob
        // can use them.
        AndroidInjection.inject(this)
        super.onCreate()
    }

    override fun onStartJob(params: JobParameters): Boolean {
        LogHelper.d(TAG, "job started")
        subscription = PushTokenSender(serverApi, pushNotificationManager, crashReportingService)
            .send()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { jobFinished(params, false) },
                {
                    LogHelper.d(TAG, "token is not sent, rescheduling job")
                    jobFinished(params, true)
                }
            )
        // Returning true tells the system the work goes on after return; the job stays held until
        // jobFinished runs in either callback.
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        // This is true only when a subscription exists and is not yet unsubscribed; returning it
        // asks the system to reschedule an interrupted send.
        val isRunning = subscription?.isUnsubscribed == false
        subscription?.unsubscribe()
        return isRunning
    }
}
