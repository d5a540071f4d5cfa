/*
 * Screen state for one rental's details: the hall info and time slots implement UserRent
 * interfaces, the money format and error are optional, and loading is on by default.
 */
package com.elsanor.mobifitnessdemo.mvp.viewstate

import com.elsanor.mobifitnessdemo.database.UserRent
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import org.joda.time.Interval

data class UserRentDetailsViewState(
    val items: List<Item> = emptyList(),
    val rentItemInfo: Info = Info(),
    val moneyFormat: MoneyFormat? = null,
    val isLoading: Boolean = true,
    val exception: Exception? = null,
) {

    /**
     * Derived, not stored: a rental counts as cancelled whenever its info has any non-empty cancel
     * reason, so the default Info reads as not cancelled.
     */
    val isCancelled
        get() = rentItemInfo.cancelReason.isNotEmpty()

    data class Info(
        val scheduleId: String = "",
        val id: String = "",
        override val title: String = "",
        override val cost: Number = 0,
        override val area: String = "",
        override val capacity: Int = 0,
        override val pictures: List<String> = emptyList(),
        override val description: String = "",
        val cancelReason: String = ""
    ) : UserRent.HallSummary

    data class Item(
        override val interval: Interval,
        override val serviceTitle: String,
        override val resourcesTitle: String,
        override val cost: Number,
        override val isEnabled: Boolean,
    ) : UserRent.SlotSummary
}
