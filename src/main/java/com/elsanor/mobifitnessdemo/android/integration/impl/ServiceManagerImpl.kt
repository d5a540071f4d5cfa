/*
 * Starts push token registration through the injected context. It schedules the job-service
 * variant when Config.hasLollipop() holds, and otherwise starts the plain registration service
 * directly.
 */
package com.elsanor.mobifitnessdemo.android.integration.impl

import android.content.Context
import com.elsanor.mobifitnessdemo.android.integration.ServiceManager
import com.elsanor.mobifitnessdemo.application.Config
import com.elsanor.mobifitnessdemo.services.PushMessagingRegistrationJobService
import com.elsanor.mobifitnessdemo.services.PushMessagingRegistrationService
import javax.inject.Inject

class ServiceManagerImpl @Inject constructor(private val context: Context) : ServiceManager {

    override fun startPushTokenRegistration() {
        if (Config.hasLollipop()) {
            PushMessagingRegistrationJobService.scheduleJob(context)
        } else {
            PushMessagingRegistrationService.start(context)
        }
    }
}
