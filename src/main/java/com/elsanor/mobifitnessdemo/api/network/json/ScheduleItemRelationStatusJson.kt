/*
 * Holds one customer's booking state for a schedule item, nesting a waiting-list record and a
 * hook; every property defaults to null.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class ScheduleItemRelationStatusJson(
    val customerId: String? = null,
    val comment: String? = null,
    val temporarilyReserved: Boolean? = null,
    val reserved: Boolean? = null,
    val bookingStatus: String? = null,
    val waitingListRecord: ScheduleWaitingListJson.RecordJson? = null,
    val hook: HookJson? = null
)
