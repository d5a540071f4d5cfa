/*
 * Waiting list state: an enabled flag and a record with id and comment.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class ScheduleWaitingListJson(
    val enabled: Boolean? = null,
    val record: RecordJson? = null,
) {
    data class RecordJson(
        val id: String? = null,
        val comment: String? = null,
    )
}
