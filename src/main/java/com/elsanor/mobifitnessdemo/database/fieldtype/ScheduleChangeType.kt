/*
 * Kinds of schedule change paired with their server text.
 */
package com.elsanor.mobifitnessdemo.database.fieldtype

enum class ScheduleChangeType(val restName: String) {
    CANCELED("canceled"),
    RESCHEDULED("rescheduled"),
    TRAINER_CHANGED("trainerChanged"),
    REPLACED("replaced"),
    CAPACITY_CHANGED("capacityChanged"),
    ROOM_CHANGED("roomChanged"),
    UNKNOWN("");

    companion object {

        @JvmStatic
        fun fromRestName(restName: String?): ScheduleChangeType? {
            if (restName.isNullOrBlank()) return null
            return values().firstOrNull { it != UNKNOWN && it.restName.equals(restName, ignoreCase = true) }
        }

        @JvmStatic
        fun isCorrectRestName(restName: String?): Boolean = fromRestName(restName) != null
    }
}
