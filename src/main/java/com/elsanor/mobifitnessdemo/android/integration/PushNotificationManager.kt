/*
 * Defines a push notification contract: token retrieval reports through a Result callback,
 * incoming data arrives as a string map read with the FIELD_ keys, and a TaskStackBuilder can be
 * built for an id and a Uri.
 */
package com.elsanor.mobifitnessdemo.android.integration

import android.content.Context
import android.net.Uri
import androidx.core.app.TaskStackBuilder

interface PushNotificationManager {

    /**
     * Token and exception default to null, so each outcome sets only the field it needs.
     */
    data class Result(val isSuccessful: Boolean, val token: String? = null, val exception: Throwable? = null)

    fun obtainAccessToken(callback: (Result) -> Unit)
    fun handleNotification(data: Map<String, String>)
    /**
     * May return null instead of a builder.
     */
    fun getTaskStackBuilder(context: Context, id: Long, uri: Uri): TaskStackBuilder?

    interface TokenProvider {
        fun getAccessToken(callback: (PushNotificationManager.Result) -> Unit)
    }

    companion object {
        const val FIELD_TYPE: String = "type"
        const val FIELD_MESSAGE: String = "message"
        const val FIELD_SCHEDULE_ID: String = "scheduleItemId"
        const val FIELD_NEWS_ID: String = "newsId"
        const val FIELD_CLUB_ID: String = "clubId"

        const val TYPE_LOYALTY: String = "loyalty"
        const val TYPE_SCHEDULE_ITEM: String = "schedule"
        /**
         * Uses the same string as FIELD_MESSAGE, so "message" serves both as a type value and as a
         * field key.
         */
        const val TYPE_NOTIFICATION: String = "message"
        const val TYPE_NEWS: String = "news"
    }
}
