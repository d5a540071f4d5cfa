/*
 * Represents a span within a day as minutes since midnight, built from "HH:mm:ss-HH:mm:ss" text
 * and tested against epoch-millisecond instants. Both parsing and contains reduce a time to
 * hour*60+minute in the default time zone through Joda DateTime, so seconds are dropped. Text that
 * cannot be parsed yields the [0, 0] interval.
 */
package com.elsanor.mobifitnessdemo.api.models

import com.elsanor.mobifitnessdemo.utils.LogHelper
import org.joda.time.DateTime
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

data class DayInterval(private val startMinuteOfDay: Int, private val endMinuteOfDay: Int) {

    /**
     * Both ends are inclusive. An interval whose end is before its start, such as 1320..120, is an
     * empty range and contains nothing.
     */
    fun contains(instant: Long): Boolean {
        val moment = getMinuteOfDay(instant)
        return (moment in startMinuteOfDay..endMinuteOfDay)
    }

    override fun toString(): String {
        return String.format(
            Locale.getDefault(), "[%d:%2d - %d:%2d]", startMinuteOfDay / 60, startMinuteOfDay % 60,
            endMinuteOfDay / 60, endMinuteOfDay % 60
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is DayInterval) {
            return false
        }
        return startMinuteOfDay == other.startMinuteOfDay && endMinuteOfDay == other.endMinuteOfDay
    }

    override fun hashCode(): Int {
        var result = startMinuteOfDay
        result = 31 * result + endMinuteOfDay
        return result
    }

    companion object {

        /**
         * Only instants between 00:00 and 00:00:59 fall inside this fallback.
         */
        private val EMPTY = DayInterval(0, 0)

        private fun getMinuteOfDay(instant: Long): Int {
            val time = DateTime(instant)
            return time.hourOfDay * 60 + time.minuteOfHour
        }

        /** Parses an interval written as "HH:mm:ss-HH:mm:ss"; returns an empty interval when it can't. */
        @JvmStatic
        fun parseString(string: String?): DayInterval {
            if (string == null) {
                return EMPTY
            }
            // With no dash, the second part is missing and the method returns EMPTY.
            val parts = string.split("-", limit = 2)
            // The parsed time lands on the epoch day in the default zone, and getMinuteOfDay reads
            // it back in that same zone. For example, "09:30:15" maps to 570.
            val fmt: DateFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())

            try {
                val startInterval = fmt.parse(parts.getOrNull(0) ?: return EMPTY)?.time
                    ?: return EMPTY
                val endInterval = fmt.parse(parts.getOrNull(1) ?: return EMPTY)?.time
                    ?: return EMPTY
                return DayInterval(getMinuteOfDay(startInterval), getMinuteOfDay(endInterval))
            } catch (pe: ParseException) {
                // The error is logged and swallowed, and the method falls through to EMPTY.
                LogHelper.printStackTrace(pe)
            }
            return EMPTY
        }

    }
}
