/*
 * Holds an id, a comment and an enabled flag; isEmpty relies on data-class equality, so a record
 * whose fields all hold their defaults counts as empty.
 */
package com.elsanor.mobifitnessdemo.domain.model.dto

data class ScheduleWaitingRecord(
    val id: String = "",
    val comment: String = "",
    val enabled: Boolean = false,
) {

    fun isEmpty(): Boolean = this == EMPTY

    companion object {
        val EMPTY = ScheduleWaitingRecord()
    }
}
