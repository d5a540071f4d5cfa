/*
 * Builds a reminder notification from a caller-supplied title, text lines, an optional summary and
 * an optional tap intent; it auto-cancels on tap and uses the app's notification sound.
 */
package com.elsanor.mobifitnessdemo.api.dto

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.utils.Utils

data class ReminderNotification(
    val id: String,
    val title: String,
    val text: List<String>,
    val showMillis: Long,
    val summaryText: String? = null,
    val intent: PendingIntent?
): BaseNotification {

    override val date: Long
        get() = showMillis

    override fun getNotification(context: Context, spellingResHelper: SpellingResHelper): Notification {
        val builder = Utils.createNotificationWithIcons(context)
            .setContentTitle(title)
            .setContentText(text.firstOrNull() ?: "")
            .setContentIntent(intent)
            .setSound(Utils.getNotificationSoundUri())
            .setAutoCancel(true)

        val bigTextStyle = NotificationCompat.BigTextStyle(builder)
            .setBigContentTitle(title)
            .bigText(text.joinToString("\n"))

        // Two or more lines give an inbox with one row per line, and the collapsed text is
        // summaryText or else the first line. Otherwise the lines are joined as big text, and an
        // empty list shows empty text.
        if (text.size > 1) {
            val style = NotificationCompat.InboxStyle()
                .setBigContentTitle(title)
                .setSummaryText(summaryText)
            text.forEach {
                style.addLine(it)
            }
            builder.setContentText(summaryText ?: text[0])
                .setStyle(style)
        } else {
            builder.setStyle(bigTextStyle)
        }
        return builder.build()
    }
}
