// Stands in for the month arithmetic of the fallgamlet calendar view library.
package com.fallgamlet.calendar

/**
 * Number of months from the month of [from] to [to]: 0 when the day lies in that month
 */
fun monthsBetween(from: YearMonthDay, to: YearMonth): Int =
    (to.year - from.year) * 12 + (to.month - from.month)

internal fun monthsBetween(from: YearMonth, to: YearMonth): Int =
    (to.year - from.year) * 12 + (to.month - from.month)
