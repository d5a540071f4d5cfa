package com.elsanor.mobifitnessdemo.database

import org.joda.time.DateTime
import org.joda.time.Interval

/**
 * Rent metadata: customer, room, service, resources and the list of slots.
 */
data class RentTemplate(
    val customerId: String = "",
    val room: AvailableRent = AvailableRent.EMPTY,
    val service: Service? = null,
    val resources: List<Resource>? = null,
    val slots: List<Slot>? = null
) {

    val roomId
        /**
         * Shortcut for room.id
         */
        get() = room.id

    /**
     * Timing data of a single rent slot
     */
    data class Slot(
        val dateTime: DateTime,
        val length: Int = 0,
        val rentalId: String = "",
        val price: Double = 0.0,
        val serviceTitle: String = ""
    )

    /**
     * A single resource
     */
    data class Resource(
        val id: String = "",
        val title: String = "",
        val free: String = ""
    )

    data class Service(
        val id: String = "",
        val title: String = "",
        val resourcesCount: Int = 0,
        val seanceLength: Int = 0
    )

    /**
     * Group of rent slots with their details
     */
    data class SlotGroup(
        val slots: List<DateTime>,
        val title: String,
        val resourcesTitle: String,
        val cost: Double,
        val length: Int
    ) {
        /**
         * Covers only the first slot's start plus [length] minutes. Later entries in [slots] do
         * not extend it.
         */
        val interval: Interval

        /**
         * interval starts at the first slot and lasts [length] minutes
         */
        init {
            // An empty list fails construction, because [interval] needs a first slot.
            if (slots.isEmpty()) {
                throw IllegalStateException("RentDetails item should have at least 1 slot")
            } else {
                // For example, 10:00 with length 90 gives 10:00–11:30. [id] is declared below this
                // block, so it reads [interval] after it is set. A negative [length] makes
                // Interval reject the end-before-start range.
                interval = Interval(slots.first(), slots.first().plusMinutes(length))
            }
        }

        /**
         * id is the string form of the interval
         */
        val id = interval.toString()
    }
}
