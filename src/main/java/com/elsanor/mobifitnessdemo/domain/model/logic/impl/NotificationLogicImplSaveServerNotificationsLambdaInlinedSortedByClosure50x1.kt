/*
 * Orders user notifications by ascending date, with compareValues treating a null date as the
 * smallest value.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import com.elsanor.mobifitnessdemo.database.UserNotificationModel
import kotlin.comparisons.compareValues

class NotificationLogicImplSaveServerNotificationsLambdaInlinedSortedByClosure50x1 : Comparator<UserNotificationModel> {

    override fun compare(item1: UserNotificationModel, item2: UserNotificationModel) =
            compareValues(item1.date, item2.date)

}
