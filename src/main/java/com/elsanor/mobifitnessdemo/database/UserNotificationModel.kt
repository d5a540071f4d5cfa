/*
 * Notification row keyed by server id; the constructor parameter publishDate lands in the date
 * column, and newsId links news notifications.
 */
package com.elsanor.mobifitnessdemo.database

import com.elsanor.mobifitnessdemo.database.fieldtype.NotificationType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class UserNotificationModel(
    @DatabaseField(id = true)
    val id: Long = 0,
    @DatabaseField
    val message: String = "",
    publishDate: Long = 0,
    @DatabaseField
    val type: NotificationType = NotificationType.MESSAGE,
    @DatabaseField
    val newsId: Long = 0
) {
    /**
     * Publish date, UTC millis
     */
    @DatabaseField
    val date: Long = publishDate
}
