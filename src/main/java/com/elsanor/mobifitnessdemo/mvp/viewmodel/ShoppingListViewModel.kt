/*
 * Immutable shopping-list state made of sections of priced items, a customer list, filter text and
 * the set of expanded section ids. Every field has a default, so the no-argument instance serves
 * as the empty state.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat

data class ShoppingListViewModel(
    val clubId: String = "",
    val membershipId: String? = null,
    val isLoading: Boolean = false,
    val selectedCustomerId: String = "",
    val isNotificationLabelVisible: Boolean = false,
    val customers: List<CustomerListItemViewModel> = listOf(),
    val data: List<Section> = listOf(),
    val expandedSections: Set<String> = setOf(),
    val allExpanded: Boolean = false,
    val filter: String = "",
    val moneyFormat: MoneyFormat? = null) {

    data class Item(
        val id: String,
        val title: String,
        val hasPriceTypes: Boolean = false,
        val price: Float? = null,
        val dependentSkuIds: List<String>? = null,
        val dependentPrice: Float? = null,
        val isRecurrent: Boolean = false) {
    }

    data class Section(val id: String,
                  val title: String,
                  val isSuperSection: Boolean = false,
                  val items: List<Item> = listOf()) {
    }

    /**
     * Relies on data-class equality with the all-default instance, so any change, even a non-empty
     * filter or isLoading set to true, makes this non-empty.
     */
    val isEmpty: Boolean
        get() = this == EMPTY
    
    companion object {
        private val EMPTY = ShoppingListViewModel ()
    }
}
