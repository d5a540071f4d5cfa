package com.elsanor.mobifitnessdemo.api.models

/**
 * Какие изменения расписания присылать пользователю в уведомлениях
 */
enum class NotificationType(val restValue: Int) {
    NONE(0),
    USER_SCHEDULE(1);

    companion object {
        @JvmStatic
        fun fromRestName(restValue: Int?): NotificationType? = values().firstOrNull { it.restValue == restValue }
    }
}
