/*
 * Holds the state shown while a payment variant is being picked; the instance with every field at
 * its default marks the empty state.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat

data class PaymentFormSelectingVariantViewModel(
    val selectedVariantId: String = "",
    val items: List<Item> = listOf(),
    val moneyFormat: MoneyFormat? = null,
    val isRecurrent: Boolean = false,
    val offerAgreementUrl: String = "",
    val isLoading: Boolean = false) {

    data class Item(
        val id: String,
        val type: String,
        val hasMany: Boolean,
        val balance: Number,
        val enabled: Boolean)

    /**
     * Data-class equality compares every property, so any non-default value, even isLoading set to
     * true, makes this false.
     */
    val isEmpty get() = this == EMPTY

    companion object {

        val EMPTY = PaymentFormSelectingVariantViewModel()
    }
}
