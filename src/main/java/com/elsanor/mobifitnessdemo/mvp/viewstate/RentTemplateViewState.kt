/*
 * Holds the immutable state of a hall-rental screen: the hall, the chosen service, resources and
 * time slots. Its derived flags gate each step in order: resource selection needs a service, slot
 * selection also needs resources unless the hall uses none, and commit also needs a slot.
 */
package com.elsanor.mobifitnessdemo.mvp.viewstate

import com.elsanor.mobifitnessdemo.database.RentTemplate
import com.elsanor.mobifitnessdemo.database.UserRent
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat

data class RentTemplateViewState(
    val rentItemInfo: RentItemInfo = RentItemInfo(),
    val moneyFormat: MoneyFormat? = null,
    val service: ServiceSummary? = null,
    val resourcesSummary: ResourcesSummary? = null,
    val resources: List<RentTemplate.Resource>? = null,
    val slots: List<RentTemplate.Slot>? = null,
    val resourcesIsEmpty: Boolean = true,
    val isLoading: Boolean = false
) {

    /**
     * Sums each slot's price, so slots priced 500.0 and 250.0 give 750.0; null slots give 0.0.
     */
    val totalPrice: Double
        get() = slots?.sumOf { it.price } ?: 0.0

    /**
     * True only when at least one slot exists and nothing is loading.
     */
    val isPriceAvailable: Boolean
        get() = slots.isNullOrEmpty().not() && isLoading.not()

    // A hall that uses no resources needs no resource selection
    val isCommitAllowed: Boolean
        get() =
            service?.id != null
                    && ((resources.isNullOrEmpty().not() || rentItemInfo.resourcesUsed == false))
                    && slots.isNullOrEmpty().not()

    val isResourceSelectionAllowed: Boolean
        get() = service?.id != null

    /**
     * A null resourcesUsed is not treated like false, so it still requires a non-empty resources
     * list.
     */
    val isSlotSelectionAllowed: Boolean
        get() = service?.id != null
                && ((resources.isNullOrEmpty().not() || rentItemInfo.resourcesUsed == false))

    data class RentItemInfo(
        val id: String = "",
        override val title: String = "",
        override val cost: Double = 0.0,
        override val area: String = "",
        override val capacity: Int = 0,
        val photo: String = "",
        val resourcesUsed: Boolean? = false,
        override val description: String = "",
        override val pictures: List<String> = emptyList()
    ) : UserRent.HallSummary

    data class ServiceSummary(
        val id: String,
        val title: String,
        val resourcesCount: Int = 0,
        val seanceLength: Int = 0
    )

    data class ResourcesSummary(
        val id: String,
        val title: String
    )

    data class Services(
        val items: List<Item> = emptyList(),
        val isLoading: Boolean = false
    ) {
        data class Item(
            val id: String,
            val title: String = ""
        )
    }

    companion object {
        /**
         * With no service, resources or slots, every derived flag here is false.
         */
        val EMPTY = RentTemplateViewState()
    }
}
