/*
 * Carries the parameters of a schedule request: the club, the ISO week-year, the week number, the
 * day of week, an optional filter, a flag for using the day in the filter, and a date. Builder
 * collects the club id and the flag, then buildNearest fills every date field from the current
 * moment.
 */
package com.elsanor.mobifitnessdemo.domain.model.dto

import com.elsanor.mobifitnessdemo.domain.model.entity.ScheduleFilter
import org.joda.time.DateTime

data class ScheduleRequestProperties(
    val clubId: Long,
    val year: Int,
    val week: Int,
    val dayOfWeek: Int,
    val customFilter: ScheduleFilter? = null,
    val useDayInFilter: Boolean = true,
    val date: DateTime = DateTime(),
) {

    class Builder {
        private var clubId: Long = 0L
        private var includeWorkout: Boolean = true

        fun clubId(clubId: Long) = apply { this.clubId = clubId }

        fun includeWorkout(include: Boolean) = apply { this.includeWorkout = include }

        // The current week of the club's schedule, starting from today
        fun buildNearest(): ScheduleRequestProperties {
            // Reading the clock once keeps year, week, day and date in agreement. Joda's weekyear
            // can differ from the calendar year, so 31 December may fall in week 1 of the next
            // weekyear.
            val now = DateTime.now()
            return ScheduleRequestProperties(
                clubId = clubId,
                year = now.weekyear,
                week = now.weekOfWeekyear,
                dayOfWeek = now.dayOfWeek,
                useDayInFilter = includeWorkout,
                date = now
            )
        }
    }
}
