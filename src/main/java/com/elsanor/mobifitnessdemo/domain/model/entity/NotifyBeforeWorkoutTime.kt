/*
 * Converts a stored notification interval code from 0 to 8 into a lead time in milliseconds before
 * a workout. Callers can check a code with isValidIntervalType before converting it.
 */
package com.elsanor.mobifitnessdemo.domain.model.entity

object NotifyBeforeWorkoutTime {
    const val INTERVAL_TYPE_OFF: Int = 0
    const val INTERVAL_TYPE_ZERO: Int = 1
    const val INTERVAL_TYPE_10_MINUTES: Int = 2
    const val INTERVAL_TYPE_30_MINUTES: Int = 3
    const val INTERVAL_TYPE_1_HOUR: Int = 4
    const val INTERVAL_TYPE_2_HOUR: Int = 5
    const val INTERVAL_TYPE_3_HOUR: Int = 6
    const val INTERVAL_TYPE_4_HOUR: Int = 7
    const val INTERVAL_TYPE_5_HOUR: Int = 8

    /**
     * The range covers exactly the nine constants, from INTERVAL_TYPE_OFF to INTERVAL_TYPE_5_HOUR.
     */
    fun isValidIntervalType(type: Int) = type in 0..8

    // Milliseconds before the workout; -1 when notifications are off or the type is unknown
    fun getTimeFromIntervalType(intervalType: Int): Long {
        return when (intervalType) {
            INTERVAL_TYPE_ZERO -> 0L
            // Each value is minutes times 60,000 or hours times 3,600,000, e.g. 30 × 60,000 =
            // 1,800,000.
            INTERVAL_TYPE_10_MINUTES -> 600000L
            INTERVAL_TYPE_30_MINUTES -> 1800000L
            INTERVAL_TYPE_1_HOUR -> 3600000L
            INTERVAL_TYPE_2_HOUR -> 7200000L
            INTERVAL_TYPE_3_HOUR -> 10800000L
            INTERVAL_TYPE_4_HOUR -> 14400000L
            INTERVAL_TYPE_5_HOUR -> 18000000L
            else -> -1
        }
    }
}
