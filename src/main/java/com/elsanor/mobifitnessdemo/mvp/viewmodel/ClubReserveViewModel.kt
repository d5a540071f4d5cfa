/*
 * Immutable snapshot of a club reservation screen whose plain-string state drives the derived
 * loading and empty flags.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import org.joda.time.DateTime

data class ClubReserveViewModel(
        val clubTitle: String = "",
        val clubLogo: String = "",
        val dateTime: DateTime? = null,
        val textAfterBooking: String = "",
        val cancellationHoursInterval: Int = -1,
        val state: String = "",
        val error: Throwable? = null
) {
    /**
     * Computed once at construction from state and held in the body, so it is left out of equals;
     * true only for STATE_PREPARE or STATE_BOOKING.
     */
    val isLoading: Boolean = state == STATE_PREPARE || state == STATE_BOOKING

    /**
     * Uses data-class equality, so any changed constructor field, such as a non-null error, makes
     * this false.
     */
    val isEmpty: Boolean
        get() = this == EMPTY

    companion object {
        const val STATE_PREPARE = "state_prepare"
        const val STATE_BOOKING = "state_booking"
        const val STATE_SUCCESS = "state_success"
        const val STATE_CANCELED = "state_canceled"
        const val STATE_ERROR = "state_error"
        const val STATE_SUCCESS_WITH_BOOKING_TEXT = "state_success_with_booking_text"

        val EMPTY = ClubReserveViewModel()
    }

}
