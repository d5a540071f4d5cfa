/*
 * A salon booking from startDate to endDate, with its status, type, count, sum, salon name and a
 * mutable list of booked services.
 */
package com.elsanor.mobifitnessdemo.api.models

import org.joda.time.DateTime

data class SalonBooking(
        val id: String = "",
        val startDate: DateTime,
        val endDate: DateTime,
        val status: String = "",
        val type: String = "",
        val count: Int = 0,
        val sum: Float = 0f,
        val services: MutableList<SalonBookingService> = ArrayList(),
        val salonName: String = ""
) {
    /**
     * Known values for type, which is a plain String and is not checked against them.
     */
    companion object {
        const val TYPE_SEQUENTIAL = "sequential"
        const val TYPE_SAME_TIME = "same_time"
        const val TYPE_MIXED = "mixed"
    }
}
