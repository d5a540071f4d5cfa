/*
 * Contract for setting up crash reporting, recording exceptions and setting remote user
 * properties.
 */
package com.elsanor.mobifitnessdemo.android.integration

interface CrashReportingService {
    fun setup()
    fun recordException(t: Throwable)
    fun setRemoteUserPropertyKey(key: String, value: Any)
}
