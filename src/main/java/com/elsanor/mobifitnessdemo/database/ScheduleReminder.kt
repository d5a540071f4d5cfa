package com.elsanor.mobifitnessdemo.database

import java.io.Serializable

/**
 * Reminder the user set for a class
 */
data class ScheduleReminder(
    val scheduleId: String = "",
    val enabled: Boolean = false,
    /**
     * When the reminder was set, millis
     */
    val dateInstant: Long = 0L
) : Serializable
