/*
 * Immutable list state that starts in loading with no referral codes until a copy replaces it.
 */
package com.elsanor.mobifitnessdemo.mvp.viewstate

import com.elsanor.mobifitnessdemo.domain.model.dto.ReferralCode

data class PromoCodeListViewState(
    val items: List<ReferralCode> = emptyList(),
    val isLoading: Boolean = true
)
