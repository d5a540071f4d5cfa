package com.elsanor.mobifitnessdemo.database

import org.joda.time.DateTime

/**
 * Free time slot for a personal training or a salon service
 */
class SlotTime(
    startTime: DateTime = DateTime(0L),
    length: Int = 0
) {
    val dateTime: DateTime = startTime

    /**
     * Minutes
     */
    val duration: Int = length

    override fun equals(other: Any?): Boolean =
        this === other || (other is SlotTime && dateTime.isEqual(other.dateTime) && duration == other.duration)

    override fun hashCode(): Int = 31 * dateTime.millis.hashCode() + duration

    override fun toString(): String = "SlotTime(dateTime=$dateTime, duration=$duration)"
}
