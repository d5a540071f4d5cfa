/*
 * Holds the state of a form for freezing one service over a date range. It derives the inclusive
 * day count from the two dates and checks that count against the minimum and allowed limits to
 * decide whether freezing is enabled.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.utils.isZero
import org.joda.time.DateTime
import org.joda.time.Days

data class ProfileServiceFreezingFormViewModel(
        val customerId: String = "",
        val serviceId: String = "",
        val serviceName: String = "",
        val minDate: DateTime = DateTime(0L),
        val startDate: DateTime = DateTime(0L),
        val endDate: DateTime = DateTime(0L),
        val freezeAllowed: Int = 0,
        val freezeMinimum: Int = 0,
        val isLoading: Boolean = false) {
    /**
     * Counts both ends, so dates two days apart give 3. It is 0 if either date counts as zero.
     */
    val freezeDays: Int
        get() = if (startDate.isZero() || endDate.isZero()) 0 else Days.daysBetween(startDate, endDate).getDays() + 1

    /**
     * With minimum 7 and allowed 3, 3 days passes through the equality branch but 5 fails both
     * checks.
     */
    val freezeEnabled: Boolean
        get() = serviceId.isNotBlank() && freezeDays > 0 && (freezeDays >= freezeMinimum || freezeDays == freezeAllowed)

    /**
     * Data-class equality compares every constructor property, so any change from the defaults
     * makes this false.
     */
    fun isEmpty() = this == EMPTY

    companion object {
        val EMPTY = ProfileServiceFreezingFormViewModel()
    }
}
