/*
 * Groups start-sorted slots into runs with no gap between them, keying each run by an interval
 * that starts at its first slot and lasts the summed lengths of its slots.
 */
@file:JvmName("RentTemplateKt")

package com.elsanor.mobifitnessdemo.database

import org.joda.time.Duration
import org.joda.time.Interval

/**
 * Splits a sorted (!) list of slots into groups of contiguous slots keyed by their interval.
 */
fun List<RentTemplate.Slot>.splitToIntervals(): Map<Interval, List<RentTemplate.Slot>> {
    if (isEmpty()) return emptyMap()
    if (size == 1) return mapOf(
        Interval(
            first().dateTime,
            Duration.standardMinutes(first().length.toLong())
        ) to this
    )
    val map = mutableMapOf<Interval, List<RentTemplate.Slot>>()
    var dateTimeStart = first()
    var interval = Interval(
        dateTimeStart.dateTime,
        Duration.standardMinutes(dateTimeStart.length.toLong())
    )
    for (i in 1..lastIndex) {
        try {
            val current = this[i]
            val currentDuration = Duration.standardMinutes(current.length.toLong())
            // A start later than the run's end closes the run; e.g. 10:00 (60), 11:00 (60), 13:00
            // (30) gives 10:00–12:00 and 13:00–13:30.
            if (current.dateTime.isAfter(dateTimeStart.dateTime.plus(interval.toDuration()))) {
                map[interval] = subList(indexOf(dateTimeStart), i)
                dateTimeStart = current
                interval = Interval(dateTimeStart.dateTime, currentDuration)
            } else {
                // Touching or overlapping slots add their full length.
                interval = interval.withDurationAfterStart(interval.toDuration() + currentDuration)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    // The last open run is only stored here, after the loop.
    map[interval] = subList(indexOf(dateTimeStart), size)
    return map
}
