/*
 * Orders reminders by ascending notifyDate, with compareValues treating a null notifyDate as the
 * smallest value.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import com.elsanor.mobifitnessdemo.api.dto.ReminderInfo
import kotlin.comparisons.compareValues

class NotificationLogicImplScheduleReminderNotificationsLambdaInlinedSortedByClosure29x1 : Comparator<ReminderInfo> {

    override fun compare(item1: ReminderInfo, item2: ReminderInfo): Int {
        return compareValues(item1.notifyDate, item2.notifyDate)
    }

}
