/*
 * Immutable state for a filtered list of price items for one SKU, with an optional money format
 * and a loading flag.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat

data class ShoppingSkuPricesViewModel(
    val skuId: String = "",
    val filter: String = "",
    val items: List<Item> = emptyList(),
    val moneyFormat: MoneyFormat? = null,
    val isLoading: Boolean = false
) {

    /**
     * Data-class equality compares every constructor field, so an instance with only isLoading set
     * to true is not empty.
     */
    val isEmpty: Boolean
        get() = this == EMPTY

    companion object {
        val EMPTY = ShoppingSkuPricesViewModel()
    }

    data class Item(
        val id: String = "",
        val title: String = "",
        val subtitle: String = "",
        val price: Number? = null
    )
}
