/*
 * IntentService that sends the push token once on its worker thread, blocking until
 * PushTokenSender emits. Failures are logged and not retried here, and each start call queues one
 * run.
 */
package com.elsanor.mobifitnessdemo.services

import android.content.Context
import android.content.Intent
import com.elsanor.mobifitnessdemo.android.integration.CrashReportingService
import com.elsanor.mobifitnessdemo.android.integration.PushNotificationManager
import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.utils.LogHelper
import dagger.android.DaggerIntentService
import javax.inject.Inject

class PushMessagingRegistrationService : DaggerIntentService(TAG) {

    companion object {
        private const val TAG = "PushRegistrationService"

        @JvmStatic
        fun start(context: Context) {
            context.startService(Intent(context, PushMessagingRegistrationService::class.java))
        }
    }

    @Inject
    lateinit var serverApi: ServerApi

    @Inject
    lateinit var pushNotificationManager: PushNotificationManager

    @Inject
    lateinit var crashReportingService: CrashReportingService

    override fun onHandleIntent(intent: Intent?) {
        try {
            // firstOrDefault(false) waits for the first emission, or yields false if send
            // completes empty; the Boolean result is discarded.
            PushTokenSender(serverApi, pushNotificationManager, crashReportingService)
                .send()
                .toBlocking()
                .firstOrDefault(false)
        } catch (e: Exception) {
            LogHelper.w(TAG, "token is not sent", e)
        }
    }
}
