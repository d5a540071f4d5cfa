/*
 * Notification with message and raw publish date. Its optional data holds a type from the database
 * field types, not the api models enum, plus a related news id.
 */
package com.elsanor.mobifitnessdemo.api.network.json

import com.elsanor.mobifitnessdemo.database.fieldtype.NotificationType

data class NotificationJson(
    val id: Long? = null,
    val message: String? = null,
    val publishDate: String? = null,
    val data: DataJson? = null,
) {
    data class DataJson(
        val type: NotificationType? = null,
        val newsId: Long? = null,
    )
}
