/*
 * Immutable state for a booking screen: a club, a list of records, a comment, and flags that gate
 * submitting, adding records, loading and booking without an instructor. Each record combines
 * optional staff, chosen services, a time slot and a duration with a price range. The nested
 * Staffs, Staff, Slots, Services and Service classes hold the state of the screens for picking
 * staff, time and services, and of their detail views. All properties are val, so any change
 * produces a new instance, for example through copy().
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import org.joda.time.DateTime

data class SalonRecordViewModel (
        val club: ClubSummary? = null,
        val records: List<RecordSummary> = emptyList(),
        val comment: String = "",
        val isSubmitAllowed: Boolean = false,
        val isAddRecordAllowed: Boolean = false,
        val isLoading: Boolean = false,
        val moneyFormat: MoneyFormat? = null,
        val withoutInstructorAllowed: Boolean = false
) {
    /**
     * Unlike the nullable text and coordinate fields, imageUrl falls back to an empty string when
     * it is not given.
     */
    data class ClubSummary (
            val id: String,
            val title: String?,
            val address: String?,
            val phone: String?,
            val lat: Double?,
            val lng: Double?,
            val imageUrl: String = ""
    )

    /**
     * Every part defaults to null or empty with both flags false, so a record can exist before
     * staff, services or slot are chosen.
     */
    data class RecordSummary (
        val staff: StaffSummary? = null,
        val services: List<ServiceSummary> = emptyList(),
        val slot: SlotSummary? = null,
        val duration: DurationSummary? = null,
        val isEditable: Boolean = false,
        val isDeletable: Boolean = false
    )

    data class StaffSummary (
            val id: String,
            val name: String,
            val imageUrl: String = ""
    )

    data class ServiceSummary (
        val id: String,
        val name: String
    )

    /**
     * priceMin and priceMax form a range that may be equal; currencyCode is "RUR" unless a caller
     * passes another code.
     */
    data class DurationSummary (
        val duration: Int,
        val priceMin: Float,
        val priceMax: Float,
        val currencyCode: String = "RUR"
    )

    data class SlotSummary (
        val dateTime: DateTime
    )

    data class Staffs (
            val isLoading: Boolean = false,
            val filter: String = "",
            val selectedItem: String? = null,
            val items: List<Item> = emptyList()
    ) {
        data class Item (
                val id: String = "",
                val name: String = "",
                val position: String = "",
                val thumbnailUrl: String? = null,
                val rating: Number = 0,
                val nearestAvailability: List<DateTime> = emptyList()
        )
    }

    data class Staff (
            val id: String = "",
            val name: String = "",
            val position: String = "",
            val description: String = "",
            val rating: Number = 0,
            val commentsCount: Number = 0,
            val url: String = "",
            val socialVk: String? = null,
            val socialFb: String? = null,
            val socialInstagram: String? = null,
            val images: List<String> = emptyList()
    )

    /**
     * items is nullable, while the three part-of-day lists default to empty, so a null items and
     * an empty list can be told apart.
     */
    data class Slots (
            val isLoading: Boolean = false,
            val items: List<DateTime>? = null,
            val morningSlots: List<DateTime> =  emptyList(),
            val afternoonSlots: List<DateTime> = emptyList(),
            val eveningSlots: List<DateTime> = emptyList(),
            val selectedDate: DateTime? = null,
            val selectedSlot: DateTime? = null
    ) {
        /**
         * Compares with DateTime equality, so it matches only when the instant and chronology
         * equal selectedDate exactly; a null selectedDate never matches.
         */
        fun isSameDaySelected(dateTime: DateTime): Boolean {
            return selectedDate == dateTime
        }

        /**
         * True only once a date is chosen and all three part-of-day lists are empty; items is not
         * consulted, so with no date this is always false.
         */
        fun isNoSlotsAvailable(): Boolean {
            return selectedDate != null && morningSlots.isEmpty() && afternoonSlots.isEmpty() && eveningSlots.isEmpty()
        }
    }

    data class Services (
            val isLoading: Boolean = false,
            val filter: String = "",
            val expressFlag: Boolean = false,
            val expressAllowed: Boolean = false,
            val selectedServiceIds: Set<String> = emptySet(),
            val groups: List<Group> = emptyList(),
            val moneyFormat: MoneyFormat? = null
    ) {
        data class Group (
                val id: String = "",
                val title: String = "",
                val items: List<Item> = emptyList()
        )

        data class Item (
                val id: String = "",
                val title: String = "",
                val priceMin: Float? = null,
                val priceMax: Float? = null,
                val duration: Int = 0,
                val relatedServices: Set<String> = emptySet()
        )
    }

    data class Service (
            val id: String = "",
            val groupTitle: String = "",
            val title: String = "",
            val duration: Int = 0,
            val priceMin: Float? = null,
            val priceMax: Float? = null,
            val priceText: String = "",
            val description: String = ""
    )
}
