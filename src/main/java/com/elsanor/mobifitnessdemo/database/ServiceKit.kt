/*
 * Models a purchased service kit with its dates, freeze limits, guest visits and included
 * services, and derives day counts and freeze eligibility from them. The derived properties read
 * the current clock, so they can change between calls on the same instance.
 */
package com.elsanor.mobifitnessdemo.database

import com.elsanor.mobifitnessdemo.database.ActiveService.ServiceStatus
import com.elsanor.mobifitnessdemo.database.ActiveService.ServiceType
import org.joda.time.DateTime
import org.joda.time.Days

data class ServiceKit(
    val id: String = "",
    val title: String = "",
    val priceType: String = "",

    val type: ServiceType = ServiceType.NO_TYPE,
    val status: ServiceStatus = ServiceStatus.NO_STATUS,

    val kitStartDate: DateTime? = null,
    val kitEndDate: DateTime? = null,

    val currentStatusEndAt: DateTime? = null,
    val currentStatusStartAt: DateTime? = null,

    val freezeAllowedTotal: Int = 0,
    val freezeAllowed: Int = 0,
    val freezeMinimum: Int = 0,
    val totalGuestVisit: Int = 0,
    val balanceGuestVisit: Int = 0,
    val isActivationEnabled: Boolean = false,

    val includedServices: List<ActiveService> = emptyList(),

    val isFutureFreezesAllowed: Boolean = false,
    val futureFreezes: List<ServiceFreeze> = emptyList(),
    val recurrent: Boolean = false
) {
    val totalActiveDays: Int?
        get() = getDays(kitStartDate, kitEndDate)

    val leftActiveDays: Int?
        get() = getDays(DateTime.now(), kitEndDate)

    /**
     * Returns null when either date is missing, which both day-count properties pass on.
     */
    private fun getDays(start: DateTime?, end: DateTime?): Int? {
        if (start == null) return null
        if (end == null) return null
        // Only the start is cut to midnight, so a kit starting Jan 1 at 10:00 and ending Jan 3 at
        // 09:00 gives 2 whole days.
        return Days.daysBetween(start.withTimeAtStartOfDay(), end).days
    }

    val isFreezeAllowed: Boolean
        get() {
            // A missing start date blocks freezing, but a missing end date counts as open-ended.
            val isStartInPast = kitStartDate?.isBeforeNow ?: false
            val isEndDateAfter = kitEndDate?.isAfterNow ?: true
            val hasAllowed = freezeAllowedTotal > 0 && freezeAllowed > 0
            val isActive = status == ServiceStatus.ACTIVE

            return isStartInPast && isEndDateAfter && hasAllowed && isActive
        }

    /**
     * Uses data-class equality, so only a kit whose every field equals its default counts as
     * empty.
     */
    fun isEmpty(): Boolean = this == EMPTY

    companion object {
        val EMPTY: ServiceKit = ServiceKit()
    }
}
