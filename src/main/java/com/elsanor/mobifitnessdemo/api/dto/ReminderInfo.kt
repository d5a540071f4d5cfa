package com.elsanor.mobifitnessdemo.api.dto

/**
 * Напоминание, сохраняемое до срабатывания будильника.
 * [type]: 0 - предварительная запись, 1 - занятие из расписания, 2 - персональная тренировка
 */
data class ReminderInfo(
    val type: Int,
    val id: String,
    val notifyDate: Long
)
