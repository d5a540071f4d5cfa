/*
 * Sort key that yields a schedule item's realDate, which may be null.
 */
package com.elsanor.mobifitnessdemo.domain.model.utils

import com.elsanor.mobifitnessdemo.database.ScheduleItem

internal object ScheduleHelperSortScheduleItemsClosure : (ScheduleItem) -> Comparable<*>? {
    override fun invoke(sheduleItem: ScheduleItem): Comparable<*>? {
        return sheduleItem.realDate
    }
}
