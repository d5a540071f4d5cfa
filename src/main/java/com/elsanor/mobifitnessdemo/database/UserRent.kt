/*
 * Holds one rental booking as plain strings and numbers with empty or zero defaults; it has no
 * ORMLite annotations. The nested interfaces describe read-only views of a bookable slot, whose
 * time span is a Joda-Time Interval, and of a hall, and the class itself implements neither.
 */
package com.elsanor.mobifitnessdemo.database

import org.joda.time.Interval

data class UserRent(

        val scheduleId: String = "",

        val id: String = "",

        val title: String = "",

        val roomTitle: String = "",

        val resourcesTitle: String = "",

        val cost: String = "",

        val area: String = "",

        val datetime: String = "",

        val length: Int = 0,

        val pictures: List<String> = emptyList(),

        val description: String = "",

        val capacity: Int = 0,

        val color: String = "",

        val cancelReason: String = ""
) {
    interface SlotSummary {
        val cost: Number
        val interval: Interval
        val isEnabled: Boolean
        val serviceTitle: String
        val resourcesTitle: String
    }

    interface HallSummary {
        val title: String
        val description: String
        val pictures: List<String>
        val area: String
        val capacity: Int
        val cost: Number
    }
}
