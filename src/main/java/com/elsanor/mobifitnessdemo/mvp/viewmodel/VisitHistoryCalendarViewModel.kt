/*
 * State of a visit-history calendar: whether it shows, its date range and the days that hold
 * visits.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import org.joda.time.DateTime

data class VisitHistoryCalendarViewModel(
        val isVisible: Boolean = false,
        val minDate: DateTime = DateTime(0L),
        val maxDate: DateTime = DateTime(0L),
        val eventDays: List<DateTime> = emptyList()
) {
    /**
     * Uses data-class equality, so this is true for any instance whose fields all match the
     * defaults.
     */
    val isEmpty: Boolean
        get() = this == EMPTY

    companion object {
        val EMPTY = VisitHistoryCalendarViewModel()
    }
}
