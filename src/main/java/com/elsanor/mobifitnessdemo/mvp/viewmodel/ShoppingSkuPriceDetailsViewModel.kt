/*
 * Immutable state for one SKU price's detail screen. Its derived flags decide whether purchase is
 * allowed and whether the state still equals the all-default instance.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat

data class ShoppingSkuPriceDetailsViewModel(
    val skuId: String = "",
    val clubId: String = "",
    val id: String = "",
    val title: String = "",
    val description: String = "",
    val price: Number? = null,
    val agreementUrl: String = "",
    val agreementConfirmNeeded: Boolean = false,
    val agreementConfirmed: Boolean = false,
    val moneyFormat: MoneyFormat? = null,
    val paymentFlow: String = "",
    val isLoading: Boolean = false
) {
    val hasAgreementLink = agreementUrl.isNotBlank()
    /**
     * Purchase is allowed when no confirmation is required, when it is already given, or when
     * there is no link to confirm against. For example, confirmation needed, not confirmed and a
     * blank URL still gives true.
     */
    val purchaseEnabled: Boolean
        get() = !agreementConfirmNeeded || agreementConfirmed || !hasAgreementLink

    val isEmpty: Boolean
        get() = this == EMPTY

    companion object {
        val EMPTY = ShoppingSkuPriceDetailsViewModel()
    }
}
