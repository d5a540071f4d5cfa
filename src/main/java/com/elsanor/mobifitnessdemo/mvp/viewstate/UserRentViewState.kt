/*
 * Holds view state: a list of items, an optional MoneyFormat, and a loading flag that defaults to
 * true, so a freshly built state reads as loading.
 */
package com.elsanor.mobifitnessdemo.mvp.viewstate

import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat

data class UserRentViewState(
    val items: List<Item> = emptyList(),
    val moneyFormat: MoneyFormat? = null,
    val isLoading: Boolean = true
) {

    /**
     * Every field has a default, so Item() gives an all-empty record with zero cost and length.
     */
    data class Item(
        val scheduleId: String = "",
        val id: String = "",
        val title: String = "",
        val roomTitle: String = "",
        val resourcesTitle: String = "",
        val cost: Number = 0,
        val datetime: String = "",
        val length: Int = 0,
        val description: String = "",
        val color: String = "",
        val cancelReason: String = ""
    )
}
