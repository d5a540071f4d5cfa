/*
 * Turns incoming push payloads, given as a string map, into system notifications, and rebuilds the
 * screen back stack when one is tapped. handleNotification checks that the payload has a type and
 * a message, raises the unread counter in AppPrefs, encodes the whole payload into a "mobifitness"
 * push URI wrapped by SplashActivity, and posts the notification. getTaskStackBuilder later reads
 * that URI back: its last path segment picks the target screens, and its query parameters supply
 * ids. Both the PendingIntent request code and the notification id are drawn from the same
 * AppPrefs counter, so each push uses two fresh values.
 */
package com.elsanor.mobifitnessdemo.android.integration.impl

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import com.elsanor.mobifitnessdemo.activity.SplashActivity
import com.elsanor.mobifitnessdemo.android.integration.PushNotificationManager
import com.elsanor.mobifitnessdemo.domain.model.preferences.AppPrefs
import com.elsanor.mobifitnessdemo.ui.activity.NewsActivity
import com.elsanor.mobifitnessdemo.ui.common.getDesignMyScheduleIntent
import com.elsanor.mobifitnessdemo.ui.common.getDesignNewsDetailsIntent
import com.elsanor.mobifitnessdemo.ui.common.getDesignNotificationListIntent
import com.elsanor.mobifitnessdemo.ui.common.getDesignPointsIntent
import com.elsanor.mobifitnessdemo.ui.common.getDesignScheduleDetailsIntent
import com.elsanor.mobifitnessdemo.utils.Utils
import javax.inject.Inject

class PushNotificationManagerImpl @Inject constructor(
    private val context: Context,
    private val appPrefs: AppPrefs,
    private val tokenProvider: PushNotificationManager.TokenProvider
) : PushNotificationManager {

    private fun logData(data: Map<String, String>) {}

    companion object {
        const val TAG = "PushNotification"
    }

    override fun handleNotification(data: Map<String, String>) {
        logData(data)

        // A payload without a non-empty type or message is dropped before the unread counter
        // changes, so the count grows only for pushes that can be displayed.
        val type = data["type"]
        if (type.isNullOrEmpty()) {
            return
        }

        val message = data["message"]
        if (message.isNullOrEmpty()) {
            return
        }

        appPrefs.incrementUnreadNotificationsCount()

        val notificationIntent = getIntent(type, data) ?: return
        showNotification(message, notificationIntent)
    }

    private fun showNotification(message: String, intent: PendingIntent) {
        val builder = Utils.createNotificationWithIcons(context)
            .setContentText(message)
            .setContentIntent(intent)
            .setSound(Utils.getNotificationSoundUri())
            .setAutoCancel(true)

        // BigTextStyle repeats the message so text longer than one line can be expanded in the
        // shade.
        builder.setStyle(NotificationCompat.BigTextStyle(builder).bigText(message))

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // This is a second value from the counter, after getIntent took one. Because each
        // notification gets a new id, earlier notifications are kept rather than replaced.
        notificationManager.notify(
            appPrefs.getAndIncrementNotificationId(),
            builder.build()
        )
    }

    private fun getIntent(type: String, data: Map<String, String>): PendingIntent? {
        // The type becomes the last path segment, which getTaskStackBuilder reads back through
        // args().
        val uri = Uri.Builder().apply {
            scheme("mobifitness")
            path("push")
            appendPath(type)
            // Every payload entry, including type and message, is copied as a query parameter, so
            // the target screen can read any field from the URI.
            data.forEach {
                appendQueryParameter(it.key, it.value)
            }
        }.build()

        val intent = SplashActivity.createPushIntent(context, uri)

        // A distinct request code gives each notification its own PendingIntent. Otherwise
        // FLAG_UPDATE_CURRENT would overwrite the URI of an earlier notification that is still
        // visible.
        val notificationId = appPrefs.getAndIncrementNotificationId()
        return PendingIntent.getActivity(
            context,
            notificationId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
    }

    override fun obtainAccessToken(listener: (PushNotificationManager.Result) -> Unit) {
        tokenProvider.getAccessToken(listener)
    }

    override fun getTaskStackBuilder(
        context: Context,
        defaultClubId: Long,
        pushUri: Uri
    ): TaskStackBuilder {
        // pushType is null when the URI has no path segments, and a null type falls through to the
        // else branch.
        val (pushType, data) = pushUri.args()
        when (pushType) {
            "news" -> {
                // The news list is always at the bottom of the stack. Details are stacked on top
                // only when newsId is present, so Back from the details returns to the list.
                val newsId = data.getQueryParameter("newsId")
                val taskStackBuilder = TaskStackBuilder.create(context)
                    .addNextIntent(NewsActivity.createIntent(context))

                if (newsId != null) {
                    taskStackBuilder.addNextIntent(context.getDesignNewsDetailsIntent(newsId))
                }

                return taskStackBuilder
            }
            "message" -> {
                // A "message" type and any unrecognised type both open the notification list.
                return TaskStackBuilder.create(context)
                    .addNextIntent(context.getDesignNotificationListIntent())
            }
            "schedule" -> {
                // A missing scheduleItemId is passed to the details screen as an empty string. The
                // schedule screen is placed below the details.
                val scheduleItemId = data.getQueryParameter("scheduleItemId") ?: ""
                val clubId = getClubId(defaultClubId, data)
                return TaskStackBuilder.create(context)
                    .addNextIntent(context.getDesignMyScheduleIntent()).addNextIntent(
                        context.getDesignScheduleDetailsIntent(
                            scheduleItemId,
                            clubId
                        )
                    )
            }
            "loyalty" -> {
                return TaskStackBuilder.create(context)
                    .addNextIntent(context.getDesignPointsIntent())
            }
            else -> return TaskStackBuilder.create(context)
                .addNextIntent(context.getDesignNotificationListIntent())
        }
    }

    /**
     * The URI itself is returned as the data, so the branches read query parameters from the same
     * push URI.
     */
    private fun Uri.args(): Pair<String?, Uri> {
        val pushType = lastPathSegment
        return pushType to this
    }

    private fun getClubId(defaultClubId: Long, data: Uri): String {
        val clubId = data.getQueryParameter("clubId")
        return when {
            // Only a non-empty, all-digit clubId is used. For example, "12" stays "12", while
            // "12a" or a missing value falls back to defaultClubId, such as 7 giving "7".
            // TextUtils.isEmpty returns true for null, so a null never reaches the !!.
            !TextUtils.isEmpty(clubId) && TextUtils.isDigitsOnly(clubId) -> clubId!!
            else -> defaultClubId.toString()
        }
    }
}
