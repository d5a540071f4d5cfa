/*
 * Resolves the device push token through PushNotificationManager and posts it to the server. The
 * post is skipped when the token matches the last one stored in Prefs. Both registration services
 * call this class.
 */
package com.elsanor.mobifitnessdemo.services

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.android.integration.CrashReportingService
import com.elsanor.mobifitnessdemo.android.integration.PushNotificationManager
import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.utils.LogHelper
import com.elsanor.mobifitnessdemo.utils.Prefs
import rx.Emitter
import rx.Observable

/**
 * Sends the push token to the server once and remembers it; emits true when the server knows the current token
 */
class PushTokenSender(
    private val serverApi: ServerApi,
    private val pushNotificationManager: PushNotificationManager,
    private val crashReportingService: CrashReportingService
) {

    companion object {
        private const val TAG = "PushTokenSender"
    }

    /**
     * Emits true without a request when the token equals the stored one. Otherwise it emits the
     * server's result and stores the token only when that result is true, so a false reply keeps
     * the old value and the next call posts again. Request errors go to crash reporting and are
     * passed on.
     */
    fun send(): Observable<Boolean> =
        obtainToken().flatMap { token ->
            if (token == Prefs.getString(R.string.pref_last_sent_gcm_token)) {
                LogHelper.d(TAG, "token is already sent")
                Observable.just(true)
            } else {
                serverApi.sendGcmToken(token)
                    .doOnNext { sent ->
                        LogHelper.d(TAG, "token sent: $sent")
                        if (sent) {
                            Prefs.putString(R.string.pref_last_sent_gcm_token, token)
                        }
                    }
                    .doOnError { crashReportingService.recordException(it) }
            }
        }

    /**
     * Turns the callback into a single-value Observable. A success with a non-empty token emits
     * and completes; anything else records and signals the result's exception, or an
     * IllegalStateException when there is none.
     */
    private fun obtainToken(): Observable<String> =
        Observable.create<String>({ emitter ->
            pushNotificationManager.obtainAccessToken { result ->
                val token = result.token
                if (result.isSuccessful && !token.isNullOrEmpty()) {
                    emitter.onNext(token)
                    emitter.onCompleted()
                } else {
                    val error = result.exception ?: IllegalStateException("Push token is not available")
                    crashReportingService.recordException(error)
                    emitter.onError(error)
                }
            }
        }, Emitter.BackpressureMode.BUFFER)
}
