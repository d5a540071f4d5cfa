/*
 * Immutable state for choosing a rent template: hall items, an optional money format, an optional
 * exception, and loading that starts true.
 */
package com.elsanor.mobifitnessdemo.mvp.viewstate

import com.elsanor.mobifitnessdemo.database.UserRent
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat

data class RentCreateTemplateViewState(
    val items: List<Item> = listOf(),
    val moneyFormat: MoneyFormat? = null,
    val isLoading: Boolean = true,
    val exception: Exception? = null,
) {
    /**
     * The item implements UserRent.HallSummary, so it can be passed wherever that summary is
     * expected; id, photo, resources and resourcesUsed are extra fields.
     */
    data class Item(
        val id: String = "",
        override val title: String = "",
        override val description: String = "",
        override val cost: Double = 0.0,
        override val area: String = "",
        override val capacity: Int = 0,
        override val pictures: List<String> = emptyList(),
        val resourcesUsed: Boolean = true,
        val photo: String = "",
        val resources: List<String> = emptyList()
    ) : UserRent.HallSummary
}
