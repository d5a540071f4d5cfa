/*
 * Notification kinds; Gson maps the lowercase JSON strings to these constants through
 * @SerializedName.
 */
package com.elsanor.mobifitnessdemo.database.fieldtype

import com.google.gson.annotations.SerializedName

enum class NotificationType {
    @SerializedName("message")
    MESSAGE,

    @SerializedName("news")
    NEWS,

    @SerializedName("loyalty")
    LOYALTY,

    @SerializedName("schedule")
    SCHEDULE
}
