/*
 * Local notifications for same-day events and reminders, plus the user's notification type. It
 * also loads the server's notification list, optionally marking all of it read.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic

import com.elsanor.mobifitnessdemo.api.models.NotificationType
import com.elsanor.mobifitnessdemo.database.UserNotificationModel
import rx.Observable

interface NotificationLogic {
    fun manageAllNotifications()
    fun manageSameDayNotifications()
    fun scheduleSameDayNotifications()
    fun manageReminderNotifications()
    fun scheduleReminderNotifications()
    fun setNotificationType(type: NotificationType)
    fun getServerNotifications(markAllRead: Boolean): Observable<List<UserNotificationModel>>
}
