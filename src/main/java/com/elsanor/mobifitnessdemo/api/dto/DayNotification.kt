/*
 * Builds one notification listing a day's classes, one line per DayItem showing its short time and
 * name. The title says today or tomorrow, and a plural count summary is made only when there is
 * more than one item. Tapping the notification opens the schedule screen through a task back
 * stack.
 */
package com.elsanor.mobifitnessdemo.api.dto

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.ui.common.getDesignMyScheduleIntent
import com.elsanor.mobifitnessdemo.utils.Utils
import org.joda.time.format.DateTimeFormat

class DayNotification(
    private val today: Boolean,
    private val showMillis: Long,
    private val items: List<DayItem>
) : BaseNotification {

    /**
     * Exposes the scheduled show time as the BaseNotification date.
     */
    override val date: Long
        get() = showMillis

    override fun getNotification(context: Context, spellingResHelper: SpellingResHelper): Notification {
        val title = spellingResHelper.getString(if (today) R.string.notification_today_classes_title else R.string.notification_tomorrow_classes_title)
        // With one item there is no summary, so the collapsed text falls back to that item's line.
        val summaryText = if (items.size > 1) {
            spellingResHelper.getQuantityString(R.plurals.classes, items.size, items.size)
        } else {
            null
        }
        val text = items.map {
            getWorkoutText(context, it)
        }
        return createNotification(context, title, summaryText, text, getIntent(context))
    }

    private fun getWorkoutText(context: Context, item: DayItem) = context.getString(
            R.string.notification_day_classes_item, item.date.toString(DateTimeFormat.shortTime()), item.name
    )

    private fun getIntent(context: Context): PendingIntent {
        val builder = TaskStackBuilder.create(context)
            .addNextIntent(getDesignMyScheduleIntent(context))
        // Request code 0 with FLAG_UPDATE_CURRENT makes every intent built here share one
        // identity, so a later build updates the existing one; the !! turns a null result into an
        // exception.
        return builder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)!!
    }

    private fun createNotification(
        context: Context,
        title: String,
        summaryText: String? = null,
        list: List<String>,
        intent: PendingIntent
    ): Notification {
        val builder = Utils.createNotificationWithIcons(context)
            .setContentTitle(title)
            .setContentText(list.firstOrNull() ?: "")
            .setContentIntent(intent)
            .setSound(Utils.getNotificationSoundUri())
            .setAutoCancel(true)

        // This style is built in both branches but applied only when there is one line or none.
        val bigTextStyle = NotificationCompat.BigTextStyle(builder)
            .setBigContentTitle(title)
            .bigText(list.joinToString("\n"))

        // For example, three items give an inbox with three lines and a collapsed text of the
        // count summary. summaryText is always non-null here, because it exists whenever there is
        // more than one item.
        if (list.size > 1) {
            val style = NotificationCompat.InboxStyle()
                .setBigContentTitle(title)
                .setSummaryText(summaryText)
            list.forEach {
                style.addLine(it)
            }
            builder.setContentText(summaryText ?: list[0])
                .setStyle(style)
        } else {
            builder.setStyle(bigTextStyle)
        }
        return builder.build()
    }
}
