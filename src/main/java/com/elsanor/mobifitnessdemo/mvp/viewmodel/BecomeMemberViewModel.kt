/*
 * Groups club, name, contact-phone, referral and loyalty-link fields with a phone mask into one
 * immutable value.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.api.models.PhoneMask

/**
 * Every property has a default, so an empty instance can be built without arguments and changed
 * through copy.
 */
data class BecomeMemberViewModel(
    val clubId: Long = 0L,
    val clubTitle: String = "",
    val lastName: String = "",
    val firstName: String = "",
    val middleName: String = "",
    val customerName: String = "",
    val customerPhone: String = "",
    val hasReferralProgram: Boolean = false,
    val loyaltyRulesUrl: String = "",
    val phoneMask: PhoneMask = PhoneMask.empty,
    val isPhoneMaskChanged: Boolean = false
)
