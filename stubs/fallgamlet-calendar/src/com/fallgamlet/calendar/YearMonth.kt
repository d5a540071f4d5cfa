// Stands in for com.fallgamlet.calendar.YearMonth (fallgamlet calendar view library).
package com.fallgamlet.calendar

import java.util.Calendar

/**
 * A month of a year; [month] counts from 0 as in [Calendar]
 */
data class YearMonth(val year: Int, val month: Int) {

    internal fun plusMonths(months: Int): YearMonth {
        val index = year * 12 + month + months
        return YearMonth(Math.floorDiv(index, 12), Math.floorMod(index, 12))
    }

    internal fun toCalendar(): Calendar = Calendar.getInstance().apply {
        clear()
        set(year, month, 1)
    }
}
