/*
 * Orders day items by ascending date, with compareValues treating a null date as smaller.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import com.elsanor.mobifitnessdemo.api.dto.DayItem
import kotlin.comparisons.compareValues

class NotificationLogicImplGetSameDayNotificationInlinedSortedByClosure : Comparator<DayItem> {

    override fun compare(item1: DayItem, item2: DayItem) =
            compareValues(item1.date, item2.date)

}
