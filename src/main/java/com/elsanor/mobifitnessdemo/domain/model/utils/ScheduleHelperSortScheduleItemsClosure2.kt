/*
 * Sort key for schedule items: the workout title lowercased with the given locale, or an empty
 * string when the workout or its title is null.
 */
package com.elsanor.mobifitnessdemo.domain.model.utils

import com.elsanor.mobifitnessdemo.database.ScheduleItem
import java.util.Locale

internal class ScheduleHelperSortScheduleItemsClosure2(private val locale: Locale) : (ScheduleItem) -> Comparable<*>? {
    override fun invoke(sheduleItem: ScheduleItem): Comparable<*>? {
        val title = sheduleItem.workout?.title
        return title?.toLowerCase(locale) ?: ""
    }
}
