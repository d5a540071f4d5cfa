package com.elsanor.mobifitnessdemo.database

import org.joda.time.DateTime

/**
 * Visit of a class within a service's visit history
 */
data class HistoryEvent(
    val id: String = "",
    val startDate: DateTime? = null,
    val endDate: DateTime? = null,
    val trainer: String = "",
    val trainerPosition: String = "",
    val workout: String = "",
    val room: String = "",
    val count: Int? = null,
    val status: String = "",
    val arrivalStatus: String = ""
)
