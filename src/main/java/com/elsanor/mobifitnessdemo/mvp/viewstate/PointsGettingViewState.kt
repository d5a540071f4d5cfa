/*
 * Immutable screen state with an optional referral code, friend-points text and a loading flag,
 * idle by default.
 */
package com.elsanor.mobifitnessdemo.mvp.viewstate

import com.elsanor.mobifitnessdemo.domain.model.dto.ReferralCode

data class PointsGettingViewState(
    val promoCode: ReferralCode? = null,
    val friendPoints: String = "",
    val isLoading: Boolean = false
)
