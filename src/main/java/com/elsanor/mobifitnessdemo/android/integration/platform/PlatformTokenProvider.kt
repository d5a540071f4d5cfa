/*
 * Fetches the current Firebase Cloud Messaging token without blocking and reports the outcome to
 * the caller through one callback carrying a Result.
 */
package com.elsanor.mobifitnessdemo.android.integration.platform

import com.elsanor.mobifitnessdemo.android.integration.PushNotificationManager
import com.google.firebase.messaging.FirebaseMessaging
import javax.inject.Inject

class PlatformTokenProvider @Inject constructor() : PushNotificationManager.TokenProvider {

    override fun getAccessToken(callback: (PushNotificationManager.Result) -> Unit) {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                callback(PushNotificationManager.Result(true, task.result))
            } else {
                // On failure the Result carries false and the task's exception in place of a
                // token.
                callback(PushNotificationManager.Result(false, exception = task.exception))
            }
        }
    }
}
