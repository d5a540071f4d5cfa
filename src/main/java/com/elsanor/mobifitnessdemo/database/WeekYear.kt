package com.elsanor.mobifitnessdemo.database

import org.joda.time.DateTime

/**
 * ISO week of a week-based year
 */
data class WeekYear(val year: Int, val week: Int) {

    companion object {
        @JvmStatic
        fun getInstance(dateTime: DateTime): WeekYear = WeekYear(dateTime.weekyear, dateTime.weekOfWeekyear)
    }
}
