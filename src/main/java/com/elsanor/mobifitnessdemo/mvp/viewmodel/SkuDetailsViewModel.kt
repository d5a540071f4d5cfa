/*
 * Holds the state shown on an item's detail screen, with defaults that describe an empty screen.
 * The computed flags build on each other: purchaseAllowed feeds both the plain and the gift
 * variants, and the enabled variants also require the private agreement check.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat

data class SkuDetailsViewModel(
    val id: String = "",
    val title: String = "",
    val description: String = "",
    val pictures: List<String> = emptyList(),
    val restriction: String = "",
    val price: Number? = null,
    val isRecurrent: Boolean = false,
    val dependentSkuIds: List<String>? = null,
    val dependentSkuPrice: Float? = null,
    val clubId: String = "",
    val paymentFlow: String = "",
    val moneyFormat: MoneyFormat? = null,
    val agreementUrl: String = "",
    val agreementConfirmNeeded: Boolean = false,
    val agreementConfirmed: Boolean = false,
    val canBeGift: Boolean = false,
    val hasPriceTypes: Boolean = false,
    val isLoading: Boolean = false,
    val onlySelected: Boolean = false,
) {
    /**
     * Uses data-class equality, so changing any field from its default, even isLoading alone,
     * makes this false.
     */
    val isEmpty: Boolean
        get() = this == EMPTY

    fun hasAgreementLink(): Boolean {
        return agreementUrl.isNotBlank()
    }

    /**
     * Needs a non-blank id, no pending load and no price types; for example, hasPriceTypes = true
     * blocks both plain and gift purchase.
     */
    val purchaseAllowed: Boolean
        get() = !hasPriceTypes && id.isNotBlank() && !isLoading

    /**
     * Allowed but not enabled happens only when a linked agreement still needs confirming.
     */
    val purchaseEnabled: Boolean
        get() = purchaseAllowed && agreementPassed

    val purchaseAsGiftAllowed: Boolean
        get() = purchaseAllowed && canBeGift

    val purchaseAsGiftEnabled: Boolean
        get() = purchaseAsGiftAllowed && agreementPassed

    // The agreement only blocks purchase when confirmation is required and a link exists
    private val agreementPassed: Boolean
        get() = !agreementConfirmNeeded || agreementConfirmed || !hasAgreementLink()

    companion object {
        const val NAV_AUTH = "nav_authorization"
        const val NAV_GIFT_CERTIFICATE = "nav_gift_certificate"
        const val NAV_PAYMENT = "nav_payment"
        const val NAV_PRICE_TYPES = "nav_price_types"
        const val NAV_SUCCESS_FINISH = "nav_success_finish"

        // Every field takes its constructor default, which is the reference value isEmpty compares
        // against.
        val EMPTY = SkuDetailsViewModel()
    }
}
