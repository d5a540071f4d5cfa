/*
 * Holds immutable selection state: a selected id, titled groups of items with balances, an
 * optional money format and a loading flag.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat

data class PaymentFormSelectingDepositViewModel(
    val selectedId: String = "",
    val groups: List<Group> = emptyList(),
    val moneyFormat: MoneyFormat? = null,
    val isLoading: Boolean = false,
) {
    data class Group(
        val id: String = "",
        val title: String = "",
        val isSelf: Boolean = false,
        val items: List<Item> = emptyList(),
    )

    data class Item(
        val id: String = "",
        val title: String = "",
        val balance: Number = 0,
        val enabled: Boolean = true,
    )

    companion object {
        val EMPTY = PaymentFormSelectingDepositViewModel()
    }

    /**
     * Data class equality checks every field, so a default state with only isLoading set true is
     * not empty.
     */
    fun isEmpty(): Boolean = this == EMPTY
}
