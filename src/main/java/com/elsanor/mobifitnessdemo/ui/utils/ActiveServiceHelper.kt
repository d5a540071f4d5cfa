/*
 * Builds the display text for a service status from string resources. CLOSED, FROZEN and ACTIVE
 * get a status word followed by an optional formatted "until" part, and FROZEN also gets a short
 * freeze suffix. NOT_ACTIVE and LOCKED each map to a single fixed string.
 */
package com.elsanor.mobifitnessdemo.ui.utils

import android.content.Context

import androidx.annotation.StringRes

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.database.ActiveService

import org.joda.time.DateTime

object ActiveServiceHelper {

    @JvmStatic
    fun getStatusText(context: Context, datePattern: String, status: ActiveService.ServiceStatus,
                      toFreeze: DateTime? = null, toOpen: DateTime? = null): String {
        // This string is built on every call, but only the FROZEN branch uses it; the leading
        // space keeps it apart from the status text.
        val frozenText = " " + context.getString(R.string.freeze_is_active_short)
        return when (status) {
            ActiveService.ServiceStatus.CLOSED -> getStatusString(context, R.string.active_service_status_closed,
                    R.string.active_service_status_until_template, datePattern, toOpen)
            // FROZEN takes its date from toFreeze, while CLOSED and ACTIVE take theirs from
            // toOpen.
            ActiveService.ServiceStatus.FROZEN -> getStatusString(context, R.string.active_service_status_frozen,
                    R.string.active_service_status_until_template, datePattern, toFreeze) + frozenText
            ActiveService.ServiceStatus.NOT_ACTIVE -> context.getString(R.string.active_service_status_not_active)
            ActiveService.ServiceStatus.LOCKED -> context.getString(R.string.active_service_status_locked)
            ActiveService.ServiceStatus.ACTIVE -> getStatusString(context, R.string.active_service_status_active,
                    R.string.active_service_status_until_template, datePattern, toOpen)
            else -> ""
        }
    }

    private fun getStatusString(context: Context,
                                @StringRes statusId: Int,
                                @StringRes untilId: Int,
                                datePattern: String,
                                to: DateTime?): String {
        val status = context.getString(statusId)
        // A null date skips the template entirely, so ACTIVE with toOpen null yields only the bare
        // status string.
        val until = to?.toString(datePattern)?.let { context.getString(untilId, it) }
        return until?.let { "$status $it" } ?: status
    }
}
