/*
 * Receives Firebase Cloud Messaging callbacks. The data map of each incoming message goes to
 * PushNotificationManager. A token change only starts registration through ServiceManager, and the
 * new token passed in is not used here.
 */
package com.elsanor.mobifitnessdemo.android.integration.platform

import com.elsanor.mobifitnessdemo.android.integration.PushNotificationManager
import com.elsanor.mobifitnessdemo.android.integration.ServiceManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import dagger.android.AndroidInjection
import javax.inject.Inject

class PushMessagingService : FirebaseMessagingService() {

    @Inject
    lateinit var serviceManager: ServiceManager

    @Inject
    lateinit var pushNotificationManager: PushNotificationManager

    override fun onCreate() {
        // Injection has to run before super.onCreate so that both lateinit managers are set before
        // any message or token callback can use them.
        AndroidInjection.inject(this)
        super.onCreate()
    }

    override fun onMessageReceived(message: RemoteMessage) {
        pushNotificationManager.handleNotification(message.data)
    }

    override fun onNewToken(token: String) {
        serviceManager.startPushTokenRegistration()
    }
}
