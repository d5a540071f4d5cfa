/*
 * Forwards crash reports and user properties to Firebase Crashlytics. setup must run first: it
 * enables collection only outside debug mode, tags every report with a git_sha key and stores the
 * instance. Until setup runs, recordException and setRemoteUserPropertyKey do nothing.
 */
package com.elsanor.mobifitnessdemo.android.integration.platform

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.elsanor.mobifitnessdemo.android.integration.CrashReportingService
import javax.inject.Inject

class PlatformCrashReportingService @Inject constructor(
    private val isDebugMode: Boolean,
    private val gitSha: String
) : CrashReportingService {

    var instance: FirebaseCrashlytics? = null

    override fun setup() {
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.setCrashlyticsCollectionEnabled(!isDebugMode)
        crashlytics.setCustomKey("git_sha", gitSha)
        this.instance = crashlytics
    }

    override fun recordException(t: Throwable) {
        instance?.recordException(t)
    }

    override fun setRemoteUserPropertyKey(key: String, value: Any) {
        // Each value is sent to the matching typed setCustomKey overload. Unit values are ignored,
        // and any other type is stored as its toString text.
        when (value) {
            is Unit -> { }
            is Boolean -> instance?.setCustomKey(key, value)
            is Int -> instance?.setCustomKey(key, value)
            is Long -> instance?.setCustomKey(key, value)
            is Double -> instance?.setCustomKey(key, value)
            is Float -> instance?.setCustomKey(key, value)
            is String -> instance?.setCustomKey(key, value)
            else -> instance?.setCustomKey(key, value.toString())
        }
    }
}
