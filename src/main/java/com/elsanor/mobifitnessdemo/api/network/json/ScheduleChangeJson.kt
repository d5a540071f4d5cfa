package com.elsanor.mobifitnessdemo.api.network.json

/**
 * Schedule change with id, type, title, note, silent flag and raw date strings, all nullable.
 */
data class ScheduleChangeJson(
    val id: String? = null,
    val type: String? = null,
    val title: String? = null,
    val datetime: String? = null,
    val note: String? = null,
    val silent: Boolean? = null,
    val publishDatetime: String? = null,
)
