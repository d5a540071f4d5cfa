/*
 * Immutable state for a salon reschedule screen, with string constants for its status and
 * commands. The all-default instance is EMPTY, and isEmpty compares against it using data-class
 * equality.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import org.joda.time.DateTime

data class SalonRescheduleViewModel(
    val clubTitle: String = "",
    val logoUrl: String = "",
    val staffTitle: String = "",
    val services: List<String> = listOf(),
    val dateTime: DateTime = DateTime(0L),
    val status: String = Status.PREPARE,
    val error: Throwable? = null
) {

    /**
     * True only when every field equals its default, including status PREPARE and a null error.
     */
    val isEmpty : Boolean get() = this == EMPTY


    companion object {
        val EMPTY = SalonRescheduleViewModel()
    }

    annotation class Status {
        companion object {
            const val PREPARE = "prepare"
            const val READY_RESCHEDULE = "ready_reschedule"
            const val RESCHEDULE = "reschedule"
            const val SUCCESS = "success"
            const val ERROR = "error"
        }
    }

    annotation class Commands {
        companion object {
            const val SELECT_TIME = "select_time"
            const val CLOSE = "close"
        }
    }
}
