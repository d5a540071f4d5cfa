package com.elsanor.mobifitnessdemo.api.network.json

/**
 * Расписание клуба ([schedule]) или расписание пользователя по клубам ([schedules])
 */
data class ScheduleJson(
    val schedule: List<ScheduleItemJson>? = null,
    val schedules: List<ClubScheduleJson>? = null,
) {
    data class ClubScheduleJson(
        val club: ClubJson? = null,
        val schedule: List<ScheduleItemJson>? = null,
    )
}
