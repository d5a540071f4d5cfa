// Stands in for com.fallgamlet.calendar.YearMonthDay (fallgamlet calendar view library).
package com.fallgamlet.calendar

import java.util.Calendar

/**
 * A day; [month] counts from 0 as in [Calendar]
 */
data class YearMonthDay(val year: Int, val month: Int, val day: Int) {

    internal companion object {
        fun of(calendar: Calendar) = YearMonthDay(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
    }
}
