/*
 * Immutable customer booking record in which every field has a default, with one shared
 * all-defaults instance that isEmpty compares against.
 */
package com.elsanor.mobifitnessdemo.domain.model.dto

data class ScheduleItemCustomer(
    val customerId: String = "",
    val comment: String = "",
    val scheduleItemId: String = "",
    val temporarilyReserved: Boolean = false,
    val reserved: Boolean = false,
    val bookingStatus: String = "",
    val waitingRecord: ScheduleWaitingRecord = ScheduleWaitingRecord.EMPTY,
    val hook: HookDto = HookDto.EMPTY
){
    /**
     * Data class equality compares every field, so any instance built with only default values
     * counts as empty, not just the EMPTY object itself.
     */
    fun isEmpty(): Boolean = this == EMPTY

    companion object {
        val EMPTY = ScheduleItemCustomer()
    }
}
