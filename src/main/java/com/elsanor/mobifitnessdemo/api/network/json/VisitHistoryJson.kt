/*
 * Holds one visit record with start and end strings and the events inside it. Each nested
 * HistoryEventJson carries trainer, workout, room, a count and status strings as given; nothing is
 * parsed or validated here.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class VisitHistoryJson(
    val id: String? = null,
    val startDate: String? = null,
    val endDate: String? = null,
    val historyEvents: List<HistoryEventJson>? = null,
) {
    data class HistoryEventJson(
        val id: String? = null,
        val startDate: String? = null,
        val endDate: String? = null,
        val trainer: String? = null,
        val trainerPosition: String? = null,
        val workout: String? = null,
        val room: String? = null,
        val count: Int? = null,
        val status: String? = null,
        val arrivalStatus: String? = null,
    )
}
