/*
 * Holds the immutable screen state for booking a personal training session: the chosen customer,
 * club, service, instructor and time slot, plus flags that control what the user may change.
 * Derived properties such as submitAllowed and changeCustomerAllowed are computed once, at
 * construction, from the other fields, so a new copy must be made to update them. Nested classes
 * carry the state of the slot, service and instructor pickers, each with loading flags, and some
 * with an EMPTY value that is matched by data-class equality.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.database.SlotTime
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import org.joda.time.DateTime

data class PersonalTrainingViewModel(
    val customer: Customer = Customer(),
    val club: ClubSummary? = null,
    val sku: SkuSummary? = null,
    val instructor: InstructorSummary? = null,
    val slot: SlotTime? = null,
    val commentAllowed: Boolean = false,
    val comment: String = "",
    val withoutInstructorAllowed: Boolean = false,
    val changeClubAllowed: Boolean = false,
    val availableCustomers: List<Customer> = emptyList()
) {
    /**
     * Booking needs a club, a slot and a service; the instructor may be missing only when
     * withoutInstructorAllowed is true, so a null instructor with the flag false gives false.
     */
    val submitAllowed = club != null && slot != null && sku != null &&
            (instructor != null || withoutInstructorAllowed)

    /**
     * Switching customer needs two or more candidates; a list of one or zero disables it.
     */
    val changeCustomerAllowed = availableCustomers.size > 1

    data class Customer(
        val id: String = "",
        val title: String = "",
        val relationship: String = "",
        val isSelf: Boolean = false
    )

    data class ClubSummary(val id: String, val title: String, val phone: String?)

    data class SkuSummary(val id: String, val title: String, val price: Float? = null)

    data class Sku(
        val id: String,
        val title: String,
        val description: String,
        val price: Float?,
        val priceText: String = ""
    )

    data class InstructorSummary(val id: String, val title: String)

    data class Slots(
        val dates: List<DateTime>? = null,
        val morningSlots: List<DateTime> = emptyList(),
        val afternoonSlots: List<DateTime> = emptyList(),
        val eveningSlots: List<DateTime> = emptyList(),
        val selectedDate: DateTime? = null,
        val selectedSlot: DateTime? = null,
        val noDatesAlert: Boolean = false,
        val isDatesLoading: Boolean = false,
        val isSlotsLoading: Boolean = false
    ) {
        companion object {
            /**
             * Codes for the three day parts, in the same order as the three slot lists are
             * declared.
             */
            const val MORNING = 0
            const val AFTERNOON = 1
            const val EVENING = 2

            val EMPTY = Slots()
        }

        /**
         * Joda DateTime equality compares the instant and chronology, including time of day and
         * zone, not just the calendar day.
         */
        fun isSameDaySelected(dateTime: DateTime): Boolean = selectedDate == dateTime
        /**
         * True only after a date is picked and all three lists are empty; before any date is
         * selected it stays false.
         */
        fun isNoSlotsAvailable(): Boolean = selectedDate != null
                && morningSlots.isEmpty()
                && afternoonSlots.isEmpty()
                && eveningSlots.isEmpty()

        /**
         * Equality with EMPTY means every field still holds its default, so isDatesLoading set to
         * true already makes this non-empty.
         */
        fun isEmpty(): Boolean = this == EMPTY

        fun isConfirmAllowed(): Boolean = selectedSlot != null
    }

    data class Skus(
        val items: List<Nomenclature> = emptyList(),
        val moneyFormat: MoneyFormat? = null,
        val allExpanded: Boolean = false,
        val filter: String = "",
        val isLoading: Boolean = false
    ) {
        data class Item(val id: String, val title: String, val price: Float?)
        data class Nomenclature(val id: String, val title: String, val items: List<Item>)
    }

    data class Instructors(
        val items: List<Item> = emptyList(),
        val filter: String = "",
        val isLoading: Boolean = false
    ) {
        data class Item(
            val id: String,
            val title: String = "",
            val subtitle: String = "",
            val thumbnail: String = "",
            val description: String = "",
            val rating: Number = 0,
            val commentsCount: Int = 0
        )
    }

    data class Instructor(
        val id: String = "",
        val clubId: String = "",
        val title: String = "",
        val thumbnail: String = "",
        val description: String = "",
        val socialVk: String = "",
        val socialInstagram: String = "",
        val socialTwitter: String = "",
        val socialFacebook: String = "",
        val role: String = "",
        val commentsCount: Int = 0,
        val rating: Number = 0,
        val isLoading: Boolean = false
    ) {
        companion object {
            val EMPTY = Instructor()
        }

        /**
         * One non-blank link is enough to enable the social section; strings of only spaces count
         * as missing.
         */
        val isSocialEnabled = socialFacebook.isNotBlank() ||
                socialTwitter.isNotBlank() ||
                socialInstagram.isNotBlank() ||
                socialVk.isNotBlank()

        /**
         * The default id "" marks an instructor that has not been loaded, so selection stays off
         * until a real id arrives.
         */
        val isSelectAllowed = id.isNotBlank()

        fun isEmpty(): Boolean = this == EMPTY
    }
}
