/*
 * Holds immutable notification settings for a view. The defaults give an all-off, all-zero state,
 * with pickable time bounded to hours 0–23 and minutes 0–59.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.api.models.NotificationType

data class NotificationSettingsViewModel(
    val isNotificationsScheduleEnabled: Boolean = false,
    val notificationType: NotificationType = NotificationType.NONE,
    val notifyBeforeWorkoutInterval: Int = 0,
    val notifyAboutWorkoutEnabled: Boolean = false,
    val notifyAboutWorkoutDayType: Int = 0,
    val notifyAboutWorkoutTimeHours: Int = 0,
    val notifyAboutWorkoutTimeMinutes: Int = 0,
    val timeHoursMin: Int = 0,
    val timeHoursMax: Int = 23,
    val timeMinutesMin: Int = 0,
    val timeMinutesMax: Int = 59
) {
    companion object {
        /**
         * Data class equality compares every field, so EMPTY equals any instance built with no
         * arguments.
         */
        val EMPTY = NotificationSettingsViewModel()
    }
}
