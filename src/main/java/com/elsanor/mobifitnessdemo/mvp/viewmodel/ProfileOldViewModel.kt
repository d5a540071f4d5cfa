/*
 * Immutable profile screen state: club and status titles, card barcode, points, feature flags, the
 * customer with its scheme and phone mask, and a loading flag.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.api.models.Customer
import com.elsanor.mobifitnessdemo.api.models.PhoneMask
import com.elsanor.mobifitnessdemo.database.CustomerScheme
import com.elsanor.mobifitnessdemo.mvp.model.dto.CardBarcodeDto

/**
 * Every property has a default, so the no-argument constructor gives an empty state and copy() can
 * change single fields.
 */
data class ProfileOldViewModel(
    val clubTitle: String = "",
    val card: CardBarcodeDto = CardBarcodeDto(),
    val points: Int = 0,
    val statusTitle: String = "",
    val isCardSuspensionAllowed: Boolean = false,
    val isCardProlongationAllowed: Boolean = false,
    val isDocumentsAllowed: Boolean = false,
    val isBonusesEnabled: Boolean = false,
    val customer: Customer = Customer(),
    val scheme: CustomerScheme = CustomerScheme.EMPTY,
    val phoneMask: PhoneMask = PhoneMask.empty,
    val isLoading: Boolean = false,
)
